/*
 * Shows the order list and forwards the refresh layout's gestures to the presenter. generateView
 * adds the layout and maps pull-to-refresh and load-more onto getOrderList, while start subscribes
 * and asks for a first refresh. Each result callback ends its matching animation before touching
 * the list or the error view. Every presenter call does nothing until setPresenter has run.
 */
package syritra.qukeduo.app.unit.myorder

import android.view.ViewGroup
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.startActivity
import syritra.qukeduo.app.R
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.network.client.entity.ErrorEntity
import com.syritra.qukeduo.biz.personal.address.EditAddressInfoActivity
import com.syritra.qukeduo.network.base.enums.LoadType
import com.syritra.qukeduo.core.viewext.lazyFinishRefresh
import com.syritra.qukeduo.core.viewext.str

class MyOrderFragment : BaseFragment(), MyOrderContract.View {

    private val layout by lazy {
        MyOrderLayout().apply {
            onAddressClick = {
                if (it != null) {
                    // A null address from a click is ignored; a non-null one opens the address
                    // editor with it passed as an extra.
                    this@MyOrderFragment.startActivity<EditAddressInfoActivity>(
                            "key_my_order_add_address" to it)
                }
            }
        }
    }

    override fun start() {
        presenter?.run {
            subscribe()
            getOrderList(LoadType.Refresh)
        }
    }

    override fun showOrderList(respond: MyOrderRespond?) {
        // The refresh animation ends first, so it stops even when the response is null and nothing
        // else happens.
        layout.refreshLayout.lazyFinishRefresh()
        respond?.run {
            this.orderList?.run {
                // An empty list shows the empty message in the global error view with code 0; a
                // null list changes nothing on screen.
                if (this.isEmpty()) {
                    showGlobalErrorView(ErrorEntity(0, str(R.string.my_order_empty)))
                } else {
                    hideGlobalErrorView()
                    layout.showOrderList(this, LoadType.Refresh)
                }
            }
        }
    }

    override fun refreshError(error: ErrorEntity) {
        layout.refreshLayout.lazyFinishRefresh()
        // The server's message is replaced by the generic network tip, and the retry button asks
        // for a full refresh again.
        showGlobalErrorView(ErrorEntity(error.errCode, str(R.string.netErrorTips)),
                refreshContent = str(R.string.empty_button_refresh)) {
            presenter?.getOrderList(LoadType.Refresh)
        }
    }

    fun refreshOrder() {
        // Starts the refresh animation, which fires onRefresh and so a new Refresh request.
        layout.refreshLayout.autoRefresh()
    }

    override fun showMoreOrder(respond: MyOrderRespond?) {
        respond?.run {
            when {
                // An empty or null page marks the end of the data, so further load-more gestures
                // stop firing.
                this.orderList.isNullOrEmpty() -> {
                    layout.refreshLayout.finishLoadMoreWithNoMoreData()
                }
                else -> {
                    layout.refreshLayout.finishLoadMore()
                    layout.showOrderList(respond.orderList, LoadType.LoadMore)
                }
            }
        }
    }

    override fun loadMoreError(error: ErrorEntity) {
        // Passing false ends loading as failed and leaves the shown list untouched.
        layout.refreshLayout.finishLoadMore(false)
    }

    private var presenter: MyOrderContract.Presenter? = null

    override fun setPresenter(presenter: MyOrderContract.Presenter) {
        this.presenter = presenter
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.unsubscribe()
    }

    init {
        generateView {
            context?.run { addView(layout.createView(this), ViewGroup.LayoutParams(matchParent, matchParent)) }

            layout.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    presenter?.getOrderList(LoadType.LoadMore)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    presenter?.getOrderList(LoadType.Refresh)
                }
            })
        }
    }
}
