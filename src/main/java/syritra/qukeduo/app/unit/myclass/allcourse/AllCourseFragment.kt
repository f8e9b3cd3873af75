/*
 * Shows the full course list. The fragment builds its layout and, in start, wires the layout's tab
 * selection and refresh callbacks to the presenter before triggering an initial pull-to-refresh.
 * The presenter calls back to replace or append list data, report errors and end refreshing. The
 * fragment answers filter queries from the layout's current selection.
 */
package syritra.qukeduo.app.unit.myclass.allcourse

import android.view.ViewGroup

import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.client.entity.ErrorEntity

import app.util.AnalyticsTracker
import lib.app.common.ext.str

class AllCourseFragment : BaseFragment(), AllCourseConstract.View {

    private val layout = AllCourseLayout()
    /**
     * The presenter is given this view directly, so setPresenter below has nothing to store.
     */
    private val presenter = AllCoursePresenter(this)

    init {
        generateView { addView(layout.createView(activity!!), ViewGroup.LayoutParams(-1, -1)) }
    }

    override fun getCurrentFilter(): Int {
        return layout.currentFilter
    }

    override fun setPresenter(presenter: AllCourseConstract.Presenter) {
    }

    override fun setListDatas(mutableList: List<Any>) {
        layout.listAdapter.dataChanged(mutableList)
    }

    override fun appendListDatas(mutableList: List<Any>) {
        layout.listAdapter.mapped(mutableList)
    }

    override fun showLoadError(error: ErrorEntity) {
        // Keeps the incoming error code but swaps in a fixed resource message. The retry button
        // triggers another pull-to-refresh.
        showGlobalErrorView(error = ErrorEntity(error.errCode, str(R.string.syritra_qukeduo_class_empty_failed_text_tips)), title = str(R.string.syritra_qukeduo_class_empty_button_refresh)) { presenter.pullToRefresh() }
    }

    override fun showLoadingView() {

    }

    override fun finishRefresh() {
        hideLoading()
        layout.viewRefresh.e()
        layout.viewRefresh.c()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribe()
    }

    override fun onStop() {
        super.onStop()
        AnalyticsTracker.bindUser("course_learning_page")
    }

    override fun start() {
        super.start()
        // Any tab change asks the presenter to switch filters. The presenter reads the new filter
        // back through getCurrentFilter.
        layout.onTabSelect = { presenter.switchFilter() }
        layout.viewRefresh.a { presenter.pullToRefresh() }
        presenter.pullToRefresh()
    }

}
