/*
 * Shows the lesson list for the Calendar set by the host, or for today, and relays its events. The
 * presenter is built with this fragment as its view and reloads on start, from the refresh view's
 * callback and on retry. Its results come back through setListDatas, showLoadError and
 * finishRefresh. A lesson click opens the lesson through HomeClassStarter and logs an analytics
 * event for video and live lessons.
 */
package syritra.qukeduo.app.unit.myclass.allclass

import android.view.ViewGroup
import app.learn.progress.HomeClassStarter
import syritra.qukeduo.app.ext.getAppString
import app.util.AnalyticsTracker
import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.client.entity.ErrorEntity
import syritra.qukeduo.app.unit.myclass.calendar.Calendar
import syritra.qukeduo.app.unit.myclass.calendar.CalendarUtil
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.LessonType

class AllClassFragment : BaseFragment(), AllClassConstract.View {
    /**
     * Lazy because it needs the host activity, which is only there once the fragment is attached.
     */
    private val pageStarter: HomeClassStarter by lazy {
        HomeClassStarter(
            activity!!
        )
    }
    private val layout : AllClassLayout = AllClassLayout()
    var intentCalendar : Calendar? = null
    private val presenter : AllClassPresenter = AllClassPresenter(this)

    init {
        generateView { addView(layout.createView(activity!!), ViewGroup.LayoutParams(-1, -1))}
    }

    override fun setPresenter(presenter: AllClassConstract.Presenter) {

    }

    override fun setListDatas(mutableList: List<Any>) {
        layout.listAdapter.b(mutableList)
    }

    override fun appendListDatas(mutableList: List<Any>) {

    }

    override fun showLoadingView() {
    }

    override fun getCurrentCalendar(): Calendar {
        // Falls back to today's calendar when the host assigned none.
        return intentCalendar ?: CalendarUtil.getTodayCalendar()
    }

    override fun showLoadError(error: ErrorEntity) {
        // Keeps only the error code and swaps in fixed app strings for the text; the retry action
        // reloads from scratch.
        showGlobalErrorView(ErrorEntity(error.errCode, getAppString(2131689758))
        , message = getAppString(2131689757)) {
            presenter.loadRefreshData()
        }
    }

    override fun finishRefresh() {
        hideLoading()
        layout.viewRefresh.e()
    }

    override fun start() {
        super.start()
        layout.viewRefresh.a { presenter.loadRefreshData() }
        layout.onClassClick = {
            pageStarter.openClass(it)
            when (it.type) {
                // Video and live lessons differ only in which id is logged; other types open
                // without an analytics event.
                LessonType.Video.type -> {
                    // 今日全部课次页面视频课点击回调
                    AnalyticsTracker.trackMyClassTodayAllClick(
                        termId = it.data.termId,
                        lessonId = it.data.lessonId
                    )
                }
                LessonType.Live.type -> {
                    // 今日全部课次页面直播课点击回调
                    AnalyticsTracker.trackMyClassTodayAllClick(
                        termId = it.data.termId,
                        liveId = it.data.liveId
                    )
                }
            }
        }
        presenter.loadRefreshData()
    }

    override fun onStop() {
        super.onStop()
        AnalyticsTracker.bindUser("course_today_page")
    }

    override fun onDestroy() {
        super.onDestroy()
        pageStarter?.dispose()
        presenter.unsubscribe()
    }
}
