/*
 * Shows the user's lessons around a week calendar and acts as the View for HomeClassPresenter.
 * start() sets the calendar range and wires the layout callbacks. Day and week changes call the
 * presenter, which answers through View methods such as showLessons, showEmpty, showError and
 * onTokenInvalid; these fill the list adapter or the error view. Tapping a Video or Live lesson
 * stores it with setClassRespond and asks for installment data, and showInstallment then shows a
 * purchase dialog or opens the stored lesson. Becoming visible and resuming both go through
 * refreshCurrentPage, which refreshes only when a cookie is stored.
 */
package com.syritra.qkd.biz.mylesson.home

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qkd.biz.mylesson.R
import com.syritra.qkd.biz.mylesson.allclass.AllClassActivity
import com.syritra.qukeduo.basebusiness.calendar.CalendarDate
import com.syritra.qukeduo.basebusiness.calendar.CalendarUtil
import com.syritra.qukeduo.basebusiness.calendar.CalendarView
import com.syritra.qukeduo.basebusiness.dialog.InstallmentDialog
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.basebusiness.unit.utils.PlayerPageRouter
import com.syritra.qukeduo.bean.HomeClassClassRespond
import com.syritra.qukeduo.bean.LessonType
import com.syritra.qukeduo.bean.WechatSubscribeConfigEntity
import com.syritra.qukeduo.bean.termdetail.InstallmentRespond
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.dialog.login.LoginSelectionDialog
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.network.base.enums.PageName
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.ErrorEntity
import org.jetbrains.anko.matchParent

/**
 * 我的课程
 */
class HomeClassFragment : BaseFragment(), HomeClassContract.View2 {
    private val tag = "HomeClassFragment"
    /**
     * Last lesson tapped, kept so showInstallment can open it once the presenter replies.
     */
    private var lessonRespond: HomeClassClassRespond? = null

    /**
     * Built with this fragment at construction, so setPresenter has nothing to do and ignores its
     * argument.
     */
    val presenter: HomeClassContract.Presenter = HomeClassPresenter(this)
    private val layout = HomeClassLayout()

    init {
        // The layout view is added only when a context is available.
        generateView {
            context?.let {
                addView(layout.createView(it), ViewGroup.LayoutParams(matchParent, matchParent))
            }
        }
    }


    fun setClassRespond(respond: HomeClassClassRespond?) {
        lessonRespond = respond
    }

    override fun setPresenter(presenter: HomeClassContract.Presenter) {
    }

    override fun showRetryView() {
        layout.updateLastLearnVisibility()
    }

    fun isPageVisible(): Boolean {
        return userVisibleHint
    }

    override fun onWeekLoaded() {
        layout.listView.apply {
            // Scrolling is skipped for an empty list, and post defers it until the list has been
            // laid out.
            if (layout.listAdapter.itemCount > 0) {
                post {
                    (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
                }
            }
        }
    }

    override fun showContent() {
        hideGlobalErrorView()
    }


    override fun showLoading4() = Unit

    override fun showEmpty() {
        // The adapter gets a one-element list holding the Int 5 instead of lesson items.
        layout.listAdapter.setData(listOf(5))
    }

    override fun onTokenInvalid() {
        // Also reached from showError, refreshCurrentPage and the presenter's resumed refresh
        // whenever the user is not logged in.
        layout.listAdapter.setData(listOf(6))
    }

    override fun showError(error: ErrorEntity) {
        // Only code -100 goes to the logged-out state; every other code shows the global error
        // view, whose button reloads through the presenter.
        if (error.errCode != -100) {
            showGlobalErrorView(ErrorEntity(0, "加载失败，请刷新重试"), refreshContent = "刷新") {
                presenter.loadData()
            }
        } else {
            onTokenInvalid()
        }
    }

    override fun getCalendars(): List<CalendarDate> = layout.simpleWeekCalendarView.currentWeekCalendars

    override fun getSelectedCalendar(): CalendarDate = layout.simpleWeekCalendarView.selectedDay

    /**
     * Clears only the calendar selection, not the adapter data.
     */
    override fun clearList() {
        layout.simpleWeekCalendarView.clearSelection()
    }

    override fun getCurrentWeek(): Int = layout.simpleWeekCalendarView.currentPosition

    override fun showCalendarDay(calendar: CalendarDate) {
        layout.simpleWeekCalendarView.selectDay(calendar)
    }

    override fun showLessons(datas: List<Any>) {
        layout.listAdapter.setData(datas)
    }

    override fun hideLoading4() {
        hideLoading()
        // Also ends the pull-to-refresh animation started by the refresh listener.
        layout.refreshLayout.finishRefresh()
    }

    private val installmentDialog by lazy { InstallmentDialog() }

    override fun showInstallment(respond: InstallmentRespond?) {
        if (respond == null) {
            return
        }

        // A null needBuy is treated like false, so the lesson opens directly.
        if (respond.needBuy == true) {
            // The lazily built dialog is reused, and buyAction is reassigned on each call so it
            // uses this response's jumpUrl.
            val dialog = installmentDialog
            dialog.setPrice(respond.price)
            dialog.setCount(respond.count)
            dialog.buyAction = {
                dialog.activity?.let { activity ->
                    ARouter.getInstance().build("/app/pager/webview")
                            .withString("key_web_url", respond.jumpUrl)
                            .withSerializable("key_web_type", PageName.TermDetail)
                            .navigation(dialog.activity)
                }
            }
            dialog.showDialog(fragmentManager)
            return
        }
        // Here respond is the stored lessonRespond, not the InstallmentRespond parameter; nothing
        // opens if no lesson was stored.
        lessonRespond?.also { respond ->
            activity?.also {
                PlayerPageRouter.get(it).openClass(respond)
            }
        }

    }


    override fun showInstallmentError(error: ErrorEntity) {
        toast(error.message)
    }

    override fun showSubscribeConfig(entity: WechatSubscribeConfigEntity?) {
        layout.setWechatSubscribeConfig(entity)
        // The guide is shown only while the page is visible to the user.
        if (userVisibleHint) {
            layout.wechatSubscribeLayout.showGuide()
        }
    }


    override fun start() {
        super.start()
        // Paired with unsubscribe in onDestroy.
        presenter.subscribe()
        layout.simpleWeekCalendarView.let { view ->
            val currentCalendar = view.currentDay
            // Goes back dayOfWeek + 34 days; with dayOfWeek 3 that is 37 days before today.
            val minCalendar = CalendarUtil.minusDays(currentCalendar, currentCalendar.dayOfWeek + 5 * 7 - 1)

            // With dayOfWeek 3 this passes 7 - 3 + 28 = 32 days.
            val maxCalendar = CalendarUtil.plusDaysToWeekEnd(currentCalendar, 7 - currentCalendar.dayOfWeek + 7 * 4)

            view.setRange(minCalendar.year, minCalendar.month, minCalendar.day,
                    maxCalendar.year, maxCalendar.month, maxCalendar.day)
            // Weeks are not changed by swiping.
            view.setSwipeEnabled(false)

            view.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
                override fun onCalendarDayDeselected(calendar: CalendarDate?) {
                }

                override fun onCalendarDayChanged(calendar: CalendarDate?, fromUser: Boolean) {
                    // The back-to-today button is hidden exactly when the chosen day compares
                    // equal to today.
                    layout.backCurrentBtn.visibility = if (layout.simpleWeekCalendarView.currentDay.compareDate(calendar) == 0) View.GONE else View.VISIBLE
                    presenter.loadDayClasses(getCurrentWeek(), calendar!!)
                }
            })

            view.setOnWeekChangeListener(object : CalendarView.OnWeekChangeListener {
                override fun onWeekChanged(list: List<CalendarDate>?) {
                    loadClassesForWeek()
                }

            })
        }

        layout.onLoginClick = {
            showLoginDialog()
        }

        // putExtra needs CalendarDate to be Serializable or Parcelable.
        layout.onAllClassClick = {
            val intent = Intent(activity, AllClassActivity::class.java)
            intent.putExtra("data", getSelectedCalendar())
            startActivity(intent)
        }

        layout.refreshLayout.setOnRefreshListener {
            presenter.loadData()
        }

        // The lesson is stored before loadInstallment, so the later showInstallment call finds it;
        // types other than Video and Live are stored but start nothing.
        layout.onClassSelected = {
            setClassRespond(it)
            when (it.type) {
                LessonType.Video.type -> {
                    // Video lessons are identified by lessonId, while Live lessons use liveId.
                    presenter.loadInstallment(it.data.termId, it.data.lessonId)
                    BuriedPoint.trackClickCourseDetailTimetableItem(it.data.termId, it.data.lessonId)
                }
                LessonType.Live.type -> {
                    presenter.loadInstallment(it.data.termId, it.data.liveId)
                    BuriedPoint.trackClickCourseDetailTimetableItem(it.data.termId, liveId = it.data.liveId)
                }
                else -> Unit
            }
        }
    }

    fun onRefresh() {
        presenter.loadData()
    }

    private fun loadClassesForWeek() {
        presenter.loadWeekClasses(getCurrentWeek(), getCalendars())
    }

    override fun isLoggedIn(): Boolean {
        // Login is judged only by whether a stored cookie value is non-null and non-empty.
        val cookies = RetrofitClient.spCookie.get()

        return !cookies.isNullOrEmpty()
    }

    override fun onStop() {
        super.onStop()
        BuriedPoint.trackEvent("my_class_page")
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribe()
    }

    /**
     * Created when the fragment is constructed and reused for every login prompt.
     */
    private val loginDialog = LoginSelectionDialog().apply {
        title = str(R.string.syritra_qukeduo_login_dialog_title_my_class)
    }

    private fun showLoginDialog() {
        loginDialog.show(fragmentManager)
    }

    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        if (visible) {
            // isLoggedIn is checked first, so consumeFirstLoad is called only while logged out;
            // the dialog needs it to return true.
            if (!isLoggedIn() && presenter.consumeFirstLoad()) {
                showLoginDialog()
            }
            refreshCurrentPage()
        }
    }


    override fun onResume() {
        super.onResume()
        // Hidden pages skip the refresh until setUserVisibleHint reports them visible.
        if (userVisibleHint) {
            refreshCurrentPage()
        }
    }

    private fun refreshCurrentPage() {
        Logger.info(tag, "refreshCurrentPage")
        // Runs before the login check, so it updates in both branches.
        layout.updateLastLearnVisibility()
        if (isLoggedIn()) {
            // refresh comes before onDismiss on the presenter.
            presenter.refresh()
            presenter.onDismiss()
        } else {
            onTokenInvalid()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
