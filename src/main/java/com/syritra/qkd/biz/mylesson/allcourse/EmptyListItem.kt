/*
 * Shows a full-size EmptyView for an EmptyState row. DataEmpty gives the empty-data hint and image
 * with no refresh text. LoadFailed gives the failure hint and image plus a refresh button that
 * calls refreshClick. Any other data leaves the content unchanged and only resets the height.
 */
package com.syritra.qkd.biz.mylesson.allcourse

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.syritra.qkd.biz.mylesson.R
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.basebusiness.module.EmptyView
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.str

class EmptyListItem(var ctx: Context) : BaseItemView<Any>(ctx) {

    private val emptyView = EmptyView(ctx)
    /**
     * Assigned by the adapter's binder on each bind; it does nothing until then.
     */
    var refreshClick: () -> Unit = {}

    init {
        addView(emptyView, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun bindData(data: Any) {
        if (data is EmptyState) {
            when (data) {
                EmptyState.DataEmpty -> {
                    emptyView.setHintText(str(R.string.syritra_qukeduo_common_tip_empty_data))
                    emptyView.imageRes = R.mipmap.icon_list_empty
                    emptyView.refreshTxt = ""
                    emptyView.makeVisible()
                }
                EmptyState.LoadFailed -> {
                    emptyView.setHintText(str(R.string.syritra_qukeduo_my_class_empty_failed_text_tips))
                    emptyView.imageRes = R.mipmap.icon_list_net_failed
                    emptyView.refreshTxt = str(R.string.syritra_qukeduo_my_class_empty_button_refresh)
                    // Looks up the current callback at click time
                    emptyView.refreshClick = { refreshClick.invoke() }
                    emptyView.makeVisible()
                }
            }
        }
        // Forces match-parent height on every bind, creating params when the view has none yet, so
        // the placeholder fills the list.
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }
}
