/*
 * Shows the user's subscribed classes in a pull-to-refresh list, and opens a term's detail screen
 * when one is tapped. The layout is built lazily, and its refresh and load-more gestures call the
 * presenter with the matching LoadType. The presenter arrives through setPresenter, subscribes in
 * start and unsubscribes in onDestroy. Results return through showSubscribeList for a refresh and
 * showMoreSubscribe for a page. The refresh list and the error view are toggled so that only one
 * is visible.
 */
package syritra.qukeduo.app.unit.myclass

import android.view.ViewGroup
import app.config.LoadType
import app.ui.util.finishRefreshLazy
import app.ui.util.setGone
import app.ui.util.setVisible
import app.ui.util.str
import i.u.a.a.a.RefreshLayout
import i.u.a.a.e.OnRefreshLoadMoreListener
import p.b.a.matchParent
import p.b.a.startActivity
import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.client.entity.ErrorEntity
import syritra.qukeduo.app.unit.termdetail.TermDetailActivity
import syritra.qukeduo.app.view.dialog.LoginSelectionDialog

class MyClassFragment : BaseFragment(), MyClassContract.View {
    private var presenter: MyClassContract.Presenter? = null
    private val loginSelectionDialog by lazy { LoginSelectionDialog() }
    val layout by lazy {
        MyClassLayout().apply {
            // A tap on a null item or an item without a termId does nothing; otherwise the termId
            // is passed to TermDetailActivity under "key_termDetail_termId".
            onStudyClick = {
                it?.let {
                    it.termId?.let {
                        activity?.startActivity<TermDetailActivity>("key_termDetail_termId" to it)
                    }
                }
            }
        }
    }

    init {
        generateView {
            // The view is added only when a context exists, while the listener below is attached
            // either way.
            context?.let { addView(layout.createView(it), ViewGroup.LayoutParams(matchParent, matchParent)) }
            layout.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Until setPresenter has run, presenter is null and these requests are
                    // dropped.
                    presenter?.getSubscribeListClass(LoadType.Refresh)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    presenter?.getSubscribeListClass(LoadType.LoadMore)
                }
            })
        }
    }

    override fun setPresenter(presenter: MyClassContract.Presenter) {
        this.presenter = presenter
    }

    override fun start() {
        // Needs setPresenter to have run first, or nothing subscribes.
        presenter?.subscribe()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.unsubscribe()
    }

    override fun loadMoreError(error: ErrorEntity) {
        // The error content is not used; load-more failures show no error view.
        layout.refreshLayout.e(false)
    }

    override fun refreshError(error: ErrorEntity) {
        layout.refreshLayout.finishRefreshLazy()
        // -100: the user is not logged in
        if (-100 == error.errCode) {
            // This is not an else branch, so for -100 the list is cleared and the login dialog
            // opens, and the error view below is still shown.
            layout.showSubscribeList(null, null)
            loginSelectionDialog.setTitleText(loginSelectionDialog.str(R.string.unit_myclass_app_you_not_login))
            loginSelectionDialog.show(fragmentManager)
        }
        // Keeps the original errCode but replaces the message with the network-error text; tapping
        // retry issues another refresh.
        showGlobalErrorView(ErrorEntity(error.errCode, str(R.string.unit_myclass_app_network_err)),
                refreshContent = str(R.string.unit_myclass_app_click_load)) {
            presenter?.getSubscribeListClass(LoadType.Refresh)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Each time the fragment becomes visible, a full refresh is requested.
        if (isVisibleToUser) {
            presenter?.getSubscribeListClass(LoadType.Refresh)
        }
    }

    override fun showMoreSubscribe(respond: MyClassRespond) {
        respond.let {
            // Load-more treats a null or empty page as the end and leaves the list untouched.
            if (it.list.isNullOrEmpty()) {
                layout.refreshLayout.d()
            } else {
                layout.refreshLayout.c()
                layout.showSubscribeList(respond.list, LoadType.LoadMore)
            }
        }
    }

    override fun showGlobalErrorView(error: ErrorEntity, errorImageRes: Int, refreshContent: String, onRefreshClick: () -> Unit) {
        // Hides the list and shows the error view; hideGlobalErrorView reverses both steps.
        layout.run {
            refreshLayout.setGone()
            errorView.setErrorMessage(error.message)
            errorView.imageRes = errorImageRes
            errorView.refreshTxt = refreshContent
            errorView.refreshClick = { onRefreshClick() }
            errorView.setVisible()
        }
    }

    override fun showSubscribeList(respond: MyClassRespond) {
        // The refresh indicator is finished before the branch, so it stops whether the list is
        // empty or not.
        layout.refreshLayout.finishRefreshLazy()
        respond.let {
            // An empty list shows the error view with errCode 0 and a "no data" message.
            if (it.list.isEmpty()) {
                showGlobalErrorView(ErrorEntity(errCode = 0, message = str(R.string.unit_myclass_app_no_data)))
            } else {
                hideGlobalErrorView()
                layout.showSubscribeList(respond.list, LoadType.Refresh)
            }
        }
    }

    override fun hideGlobalErrorView() {
        layout.run {
            refreshLayout.setVisible()
            errorView.setGone()
        }
    }

}
