/*
 * Displays the course list. It places AllCourseUi as its full-size content and connects the filter
 * row and pull-to-refresh to its own AllCoursePresenter. It also implements the view contract that
 * the presenter calls back to show data, errors and the end of loading.
 */
package com.syritra.qkd.biz.mylesson.allcourse

import android.view.ViewGroup
import com.syritra.qkd.biz.mylesson.R
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.network.client.entity.ErrorEntity

class AllCourseFragment : BaseFragment(), AllCourseContract.AllCourseView {

    private val courseUi = AllCourseUi()

    private val presenter = AllCoursePresenter(this)

    init {
        generateView {
            // activity!! throws if the fragment has no activity when this block runs.
            addView(courseUi.createView(activity!!), ViewGroup.LayoutParams(-1, -1))
        }
    }

    override fun setPresenter(presenter: AllCourseContract.AllCoursePresenterContract) {
        // the presenter is created by this fragment itself
    }

    /**
     * Hides the loading indicator and stops both the refresh and the load-more animations of
     * viewRefresh.
     */
    override fun showLoading3() {
        hideLoading()
        courseUi.viewRefresh.finishRefresh()
        courseUi.viewRefresh.finishLoadMore()
    }

    override fun hideLoading3() {
    }

    override fun showError(error: ErrorEntity) {
        val tip = str(R.string.syritra_qukeduo_my_class_empty_failed_text_tips)
        val refreshText = str(R.string.syritra_qukeduo_my_class_empty_button_refresh)
        // The incoming error's content is ignored: a fixed tip with code 0 is shown, and its
        // refresh button reloads the courses.
        this.showGlobalErrorView(ErrorEntity(0, tip),
                refreshContent = refreshText) {

            presenter.reloadCourses()
        }
    }

    override fun showData(mutableList: MutableList<Any>) {
        courseUi.listAdapter.setData(mutableList)
    }

    /**
     * Lets the presenter read the filter currently held by the UI.
     */
    override fun getFilterType(): Int {
        return courseUi.filter
    }

    override fun start() {
        super.start()

        // A filter change loads courses for the new filter; a pull-to-refresh reloads.
        courseUi.filterListener = {
            presenter.loadCourses(it)
        }

        //onRefresh
        courseUi.viewRefresh
                .setOnRefreshListener {
                    presenter.reloadCourses()
                }

        // Triggers the first load as soon as the listeners are in place.
        presenter.reloadCourses()
    }

    override fun onStop() {
        super.onStop()

        // Records the page event each time the fragment stops.
        BuriedPoint.trackEvent("course_learning_page")
    }

    override fun onDestroy() {
        super.onDestroy()

        // Ends the presenter's subscriptions together with the fragment.
        presenter.unsubscribe()
    }
}
