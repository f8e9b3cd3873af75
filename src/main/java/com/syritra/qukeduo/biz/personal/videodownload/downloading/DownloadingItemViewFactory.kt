/*
 * Creates the row views for the downloading list. It wires each row's selection change so the
 * page's all-select checkbox stays in step with the rows.
 */
package com.syritra.qukeduo.biz.personal.videodownload.downloading

import android.content.Context
import android.view.View
import com.syritra.qukeduo.basebusiness.adapter.ItemViewFactory
import org.jetbrains.anko._LinearLayout

class DownloadingItemViewFactory(
    private val layout: _LinearLayout,
    private val page: DownloadingPage,
    private val context: Context
) : ItemViewFactory {
    override fun getLayoutView(viewType: Int): View {
        return createItemView(viewType)
    }

    /**
     * viewType is ignored, and every type yields the same DownloadingVideoItem.
     */
    private fun createItemView(viewType: Int): DownloadingVideoItem {
        return DownloadingVideoItem(context).apply {
            // Runs on each row's selection change. For example, with 3 items, 3 selected checks
            // all-select and 2 selected unchecks it.
            onSelectChanged = {
                val selecteCount = page.countSelected()
                val selectedCount = page.adapter?.data?.size
                val allSelectView = page.cvAllSelect
                // Checked only when page.countSelected() equals the adapter's item count; with no
                // adapter the size is null, never matches, and leaves it unchecked.
                if (selectedCount == selecteCount) {
                    // dependent is set before isChecked changes, so anything reacting to the check
                    // change reads the new value.
                    allSelectView.dependent = true
                    allSelectView.cbSelectButton.isChecked = true
                } else {
                    allSelectView.dependent = false
                    allSelectView.cbSelectButton.isChecked = false
                }
            }
        }
    }

}
