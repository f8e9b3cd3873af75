/*
 * Hosts the class home page, with a week calendar strip above a pull-to-refresh list, and acts as
 * the View for a HomeClassPresenter that it builds itself. The presenter is subscribed in start
 * and unsubscribed in onDestroy. Becoming visible or resuming while visible refreshes the page,
 * and the cookie check picks between asking the presenter to load and showing a login placeholder.
 * Clicking a class stores it in homeClassClassRespond before the installment check starts. The
 * check's callback later reads that field to either open the pay page or open the class.
 */
package syritra.qukeduo.app.unit.myclass.home

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import i.u.a.a.a.j
import i.u.a.a.e.d
import org.jetbrains.anko.startActivity
import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.ext.showToast
import syritra.qukeduo.app.ext.str
import app.util.AnalyticsTracker
import app.util.GsonUtil
import app.util.LogUtil
import app.learn.progress.HomeClassStarter
import syritra.qukeduo.app.client.RetrofitClient
import syritra.qukeduo.app.client.entity.ErrorEntity
import syritra.qukeduo.app.unit.myclass.allclass.AllClassActivity
import syritra.qukeduo.app.unit.myclass.calendar.Calendar
import syritra.qukeduo.app.unit.myclass.calendar.CalendarUtil
import syritra.qukeduo.app.unit.myclass.calendar.CalendarView
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassClassRespond
import syritra.qukeduo.app.unit.pay.StarPayH5Activity
import syritra.qukeduo.app.unit.termdetail.InstallmentRespond
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.LessonType
import syritra.qukeduo.app.view.card.TermCard
import syritra.qukeduo.app.view.dialog.InstallmentDialog
import syritra.qukeduo.app.view.dialog.LoginSelectionDialog

class HomeClassFragment : BaseFragment(), HomeClassContract.View {

    override fun setPresenter(presenter: HomeClassContract.Presenter) {
    }

    /**
     * Last clicked class. The installment callbacks use it, so it must be set before
     * checkIsInstallment is called.
     */
    var homeClassClassRespond: HomeClassClassRespond? = null

    val logTag = "HomeClassFragment"

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribe()
        pageStarter?.dispose()
    }

    override fun onStop() {
        super.onStop()
        AnalyticsTracker.bindUser("my_class_page")
    }

    /**
     * Built eagerly during construction with this fragment as its view. The empty setPresenter
     * body leaves this instance as the only presenter.
     */
    val presenter: HomeClassContract.Presenter = HomeClassPresenter(this)

    fun refresh() {
        presenter.forceRefreshAll()
    }

    private fun hasLogin(): Boolean {
        // Comparing with true makes a null cookie list count as logged out, the same as an empty
        // one.
        return RetrofitClient.spCookie.getCookies()?.isNotEmpty() == true
    }

    /**
     * Declared before the init block so it is already initialized when init runs, because Kotlin
     * runs property initializers and init blocks in declaration order.
     */
    private val layout = HomeClassLayout()

    override fun showLoadingView() {

    }

    override fun finishRefresh() {
        hideLoading()
        layout.refreshLayout.e()
    }

    override fun onResume() {
        super.onResume()

        // Only the visible page reloads on resume, so hidden pages do not fetch data.
        if (userVisibleHint) {
            refreshCurrentPage()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) {
            // The dialog appears only when there are no cookies and the presenter agrees. The
            // refresh below still runs and then shows the login placeholder.
            if (!hasLogin() && presenter.needShowLoginDialog()) {
                showLoginDialog()
            }
            refreshCurrentPage()
        }
    }

    private fun refreshCurrentPage() {
        LogUtil.info(logTag, "refreshCurrentPage")

        layout.refreshLastLearn()
        if (hasLogin()) {
            presenter.loadCurrentPage()
        } else {
            showLogin()
        }
    }

    override fun isFragmentVisible(): Boolean {
        return this.userVisibleHint
    }

    override fun showEmpty() {
        // Replaces the whole list with a single Int marker item.
        layout.listAdapter.setItems(mutableListOf<Any>(HomeClassItemType.typeGoSignUp))
    }

    override fun showLogin() {
        layout.listAdapter.setItems(mutableListOf<Any>(HomeClassItemType.typeNeedLogin))
    }

    override fun showLoadError(error: ErrorEntity) {
        // Error code -100 shows the login placeholder instead of the error view. Any other code
        // shows a generic load-failed message whose retry forces a full refresh.
        if (error.errCode == -100) {
            showLogin()
        } else {
            showGlobalErrorView(
                ErrorEntity(
                    error.errCode,
                    str(R.string.loading_failed)
                ),
                msg = str(R.string.try_reload)
            ) { presenter.forceRefreshAll() }
        }
    }

    override fun hideErrorView() {
        hideGlobalErrorView()
    }

    override val currentWeek: Int
        get() = layout.simpleWeekCalendarView.run {
            // The calendar view's position is used as the week index passed to the presenter.
            currentPosition
        }

    override val weekCalendars: List<Calendar>
        get() = layout.simpleWeekCalendarView.run {
            currentWeekCalendars
        }

    override val currentCalendar: Calendar
        get() = layout.simpleWeekCalendarView.run {
            selectedDay
        }

    override fun addScheme(calendar: Calendar) {
        layout.simpleWeekCalendarView.addSchemeDate(calendar)
    }

    override fun removeScheme(calendar: Calendar) {
        layout.simpleWeekCalendarView.removeSchemeDate(calendar)
    }

    override fun clearViewSchemes() {
        layout.simpleWeekCalendarView.clearSchemeDate()
    }

    override fun scrollListToTop() {
        layout.listView.run {
            // Skipped when the list is empty. The scroll is posted so that it runs after the
            // pending layout pass, and the cast requires the list to use a LinearLayoutManager.
            if (layout.listAdapter.itemCount > 0) post {
                (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
            }
        }
    }

    override fun refreshList(datas: List<Any>) {
        layout.listAdapter.setItems(datas)
    }

    override fun refreshLastLearn() {
        layout.refreshLastLearn()
    }

    override fun checkIsInstallmentSucceed(respond: InstallmentRespond?) {
        respond ?: return

        // A needBuy of false or null opens the stored class directly.
        if (respond.needBuy == true) {
            installmentDialog.setPrice(respond.price)
            installmentDialog.setCount(respond.count)
            // The pay page gets the stored class's termId, 0 and the term product type, plus the
            // whole respond as JSON. If the dialog has no activity or no termId is stored, the
            // click does nothing.
            installmentDialog.setOnBuyClick {
                installmentDialog.activity?.let {
                    StarPayH5Activity.open(
                        it,
                        homeClassClassRespond?.data?.termId ?: return@let,
                        0,
                        TermCard.ProductType.Term.type,
                        mapOf(
                            "installment" to GsonUtil.toJson(respond)
                        )
                    )
                }
            }
            installmentDialog.showDialog(fragmentManager)
        } else {
            homeClassClassRespond?.let { pageStarter.openClass(it) }
        }
    }

    override fun checkIsInstallmentFailed(error: ErrorEntity) {
        showToast(error.message)
    }

    override fun start() {
        super.start()
        presenter.subscribe()


        layout.simpleWeekCalendarView.run {
            val currentCalendar = currentDay

            // The lower bound is 35 + chWeek - 1 steps back and the upper bound is 28 + 7 - chWeek
            // steps forward. The total span is therefore always 69, whatever chWeek is. For
            // example, chWeek = 3 gives 37 back and 32 forward.
            val minCalendar = currentCalendar.run {
                CalendarUtil.getPreCalendar(
                    currentCalendar,
                    (5 * 7) + chWeek - 1
                )
            }

            val maxCalendar = currentCalendar.run {
                CalendarUtil.getNextCalendar(
                    currentCalendar,
                    (7 * 4) + 7 - chWeek
                )
            }


            setRange(
                minCalendar.year, minCalendar.month, minCalendar.day,
                maxCalendar.year, maxCalendar.month, maxCalendar.day
            )

            scrollToCurrent(false)

            setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
                override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                    // The back button is hidden only while the selected day equals today. A null
                    // calendar fails at the !! below.
                    if (layout.simpleWeekCalendarView.currentDay.compareTo(calendar) == 0) {
                        layout.backCurrentBtn.visibility = View.GONE
                    } else {
                        layout.backCurrentBtn.visibility = View.VISIBLE
                    }
                    presenter.switchDay(currentWeek, calendar!!)
                }

                override fun onCalendarOutOfRange(calendar: Calendar?) {

                }
            })

            // Each week change reloads the scheme marks for the newly visible week.
            setOnWeekChangeListener { loadScheme() }


        }
        layout.setOnLoginClick {
            showLoginDialog()
        }

        layout.setOnAllClassClick {
            activity?.startActivity<AllClassActivity>("data" to currentCalendar)
        }

        layout.refreshLayout.a(object : d {
            override fun onRefresh(it: j) {
                presenter.forceRefreshAll()
            }
        })

        layout.setOnClassClick {
            homeClassClassRespond = it

            // Video items are checked with lessonId and live items with liveId. Any other type is
            // stored but neither checked nor tracked.
            when (it.type) {
                LessonType.Video.type -> {
                    presenter.checkIsInstallment(it.data.termId, it.data.lessonId)
                    AnalyticsTracker.trackWatchLesson(
                        termId = it.data.termId,
                        lessonId = it.data.lessonId
                    )
                }
                LessonType.Live.type -> {
                    presenter.checkIsInstallment(it.data.termId, it.data.liveId)
                    AnalyticsTracker.trackWatchLesson(
                        termId = it.data.termId,
                        liveId = it.data.liveId
                    )
                }
            }
        }
    }

    /**
     * Lazy, so the activity must be attached when the starter is first used.
     */
    private val pageStarter by lazy { HomeClassStarter(activity!!) }
    private val installmentDialog by lazy { InstallmentDialog() }

    init {
        generateView {
            // When there is no context yet, no view is added.
            context?.let {
                addView(
                    layout.createView(it),
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }
        }
    }

    /**
     * Sends the visible week index together with that week's calendars.
     */
    internal fun loadScheme() {
        presenter.loadClassScheme(currentWeek, weekCalendars)
    }

    private val dialogLogin = LoginSelectionDialog().apply {
        setTitleText(str(R.string.current_not_login))
    }

    internal fun showLoginDialog() {
        // Avoids stacking a second copy of the login dialog when it is already open.
        dialogLogin.showIfNotShown(fragmentManager)
    }
}
