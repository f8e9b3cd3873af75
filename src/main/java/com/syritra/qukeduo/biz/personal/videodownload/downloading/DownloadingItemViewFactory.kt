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
     * viewType is ignored, so every row is a DownloadingVideoItem.
     */
    private fun createItemView(viewType: Int): DownloadingVideoItem {
        return DownloadingVideoItem(context).apply {
            setOnSelectChanged {
                val selecteCount = page.selectedCount
                val selectedCount = page.adapter?.data?.size
                val allSelectView = page.allSelectView
                // Checked only when page.selectedCount equals the adapter's item count; with no
                // adapter the size is null, never matches, and leaves it unchecked.
                if (selectedCount == selecteCount) {
                    allSelectView.setDependent(true)
                    allSelectView.cbSelectButton.isChecked = true
                } else {
                    allSelectView.setDependent(false)
                    allSelectView.cbSelectButton.isChecked = false
                }
            }
        }
    }

}
