/*
 * A list row that fills the list area with an empty or failed-load message. Only the failed state
 * offers a refresh button, and that button calls whatever refreshClick holds at the moment of the
 * tap.
 */
package syritra.qukeduo.app.unit.myclass.allcourse

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import common.app.core.ui.setVisible
import common.app.core.ui.str
import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.view.EmptyView

class EmptyListItem(var ctx: Context) : BaseItemView<Any>(ctx) {

    var refreshClick: (() -> Unit) = {}

    private val errorView = EmptyView(ctx)

    init {
        addView(errorView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
    }

    override fun bindData(data: Any) {

        if (data is NetStEntity) {
            when (data) {
                NetStEntity.LoadFailed -> {
                    errorView.setHintText(this@EmptyListItem.str(2131689758))
                    errorView.setImageRes(2131558402)
                    errorView.setRefreshTxt(this@EmptyListItem.str(2131689757))
                    // Wrapping the call in a lambda means a refreshClick assigned after binding is
                    // still the one that runs.
                    errorView.setRefreshClick { refreshClick() }
                    errorView.setVisible()
                }
                NetStEntity.DataEmpty -> {
                    errorView.setHintText(this@EmptyListItem.str(2131689676))
                    errorView.setImageRes(2131558401)
                    errorView.setRefreshTxt("")
                    errorView.setVisible()
                }
            }
        }

        // A recycled row keeps the params it already has and only its height is forced to match
        // parent, so the message fills the list.
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }
}
