/*
 * Shows the lessons of one day in a pull-to-refresh list driven by AllClassPresenter. The
 * presenter calls back through the contract: getToday supplies the day, showClassList fills the
 * adapter, hideLoading2 ends the refresh, and showError shows a retry view. setSelectedDay must be
 * called before start triggers the first load, or the list falls back to today.
 */
package com.syritra.qkd.biz.mylesson.allclass

import android.view.ViewGroup
import com.syritra.qkd.biz.mylesson.R
import com.syritra.qukeduo.basebusiness.calendar.Calendar
import com.syritra.qukeduo.basebusiness.calendar.CalendarUtil
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.basebusiness.unit.utils.PlayerPageRouter
import com.syritra.qukeduo.bean.LessonType
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.network.client.entity.ErrorEntity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class AllClassFragment : BaseFragment() ,AllClassContract.ContractView {

    private val ui = AllClassView()
    private val presenter = AllClassPresenter(this)
    private var selectedDay:Calendar? = null

    init {
        // activity!! throws if this block runs while the fragment has no host activity.
        generateView {
            addView(ui.createView(activity!!), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    fun setSelectedDay(day:Calendar){
        selectedDay = day
    }

    override fun setPresenter(presenter: AllClassContract.ContractPresenter) {
    }

    override fun start() {
        super.start()
        ui.viewRefresh.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.loadData()
            }
        })

        // Each click opens the class first. Video lessons are tracked with lessonId and live ones
        // with liveId. Any other type is opened but not tracked.
        ui.classClickListener = {
            PlayerPageRouter.get(activity!!).openClass(it)

            when(it.type) {
                LessonType.Video.type -> {
                    BuriedPoint.trackClickMyClassTodayItem(it.data.termId, it.data.lessonId)
                }
                LessonType.Live.type -> {
                    BuriedPoint.trackClickMyClassTodayItem(it.data.termId, liveId = it.data.liveId)
                }
            }
        }

        // This is the first load. Pull-to-refresh and the error view's retry both call loadData
        // again.
        presenter.loadData()
    }

    override fun showLoading2() {
    }

    override fun hideLoading2() {
        hideLoading()
        ui.viewRefresh.finishRefresh()

    }

    override fun showClassList(mutableList: List<Any>) {
        ui.listAdapter.setData(mutableList)

    }

    override fun getToday(): Calendar {
        return selectedDay ?: CalendarUtil.getTodayCalendar()
    }

    /**
     * The passed error is not shown. A fixed failure message with code 0 is displayed instead, and
     * its refresh button reloads the list.
     */
    override fun showError(error: ErrorEntity) {
        showGlobalErrorView(
            ErrorEntity(0, str(R.string.syritra_qukeduo_my_class_empty_failed_text_tips)),
            refreshContent = str(R.string.syritra_qukeduo_my_class_empty_button_refresh)
        ) {
            presenter.loadData()
        }
    }

    /**
     * Stops the presenter's subscriptions before the view is destroyed.
     */
    override fun onDestroyView() {
        presenter.unsubscribe()
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        BuriedPoint.trackScreenView("course_today_page")
    }
}
