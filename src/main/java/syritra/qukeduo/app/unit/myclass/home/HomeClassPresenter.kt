/*
 * Loads the course list, the selected day's classes and the week's schedule marks for the home
 * class screen, and refreshes them when login or learning events arrive. EventBus events raise a
 * refresh flag, and loadCurrentPage consumes that flag. It then either reloads everything through
 * forceRefreshAll or reloads one day through switchDay. Responses are stored in the data manager,
 * and refreshListWithCheck builds the list from it, but only if the view still shows the requested
 * week. subscribe must be called before events arrive, and unsubscribe cancels requests and
 * unregisters.
 */
package syritra.qukeduo.app.unit.myclass.home

import android.util.Log

import app.base.Event2
import app.learn.progress.HomeClassHelper

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import syritra.qukeduo.app.client.MyObserver
import syritra.qukeduo.app.unit.HadBuyEvent
import syritra.qukeduo.app.unit.LoginSucceedEvent
import syritra.qukeduo.app.unit.LogoutEvent
import syritra.qukeduo.app.unit.UpdateLearnProgressEvent
import syritra.qukeduo.app.unit.myclass.MyClassRepo
import syritra.qukeduo.app.unit.myclass.calendar.Calendar
import syritra.qukeduo.app.unit.myclass.home.cache.HomeClassDataManager
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassClassRepWrap
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassCourseWrap
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassScheduleRespond
import syritra.qukeduo.app.unit.termdetail.InstallmentRespond

class HomeClassPresenter(val view: HomeClassContract.View) : HomeClassContract.Presenter {

    /**
     * Returned and reset by needShowLoginDialog, so it reports true at most once per LogoutEvent.
     */
    private var needShowLoginDialogWhenFragmentVisible = true

    private var needRefreshCurrentDayListWhenFragmentVisible = true

    /**
     * disposables is cleared by forceRefreshAll and switchDay, which drops in-flight list
     * requests. viewDisposables is cleared only in unsubscribe, so schedule loads from
     * loadClassScheme survive day switches.
     */
    val disposables = CompositeDisposable()
    private val viewDisposables = CompositeDisposable()

    val tag = "HomeClassPresenter"

    private val dataManager = HomeClassDataManager()

    /**
     * Delivered on the main thread, and only after subscribe has registered this presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBaseEvent(event: Event2) {
        when (event) {
            is LogoutEvent -> {
                // Caches are cleared on logout and login so rows and marks from the previous
                // account are not shown again.
                clearnCaches()
                needShowLoginDialogWhenFragmentVisible = true
                setNeedRefreshCurrentDayListWhenFragmentVisible(true)
            }

            is LoginSucceedEvent -> {
                clearnCaches()
                setNeedRefreshCurrentDayListWhenFragmentVisible(true)
            }

            is UpdateLearnProgressEvent -> {
                // 课节更新
                setNeedRefreshCurrentDayListWhenFragmentVisible(true)
                view.refreshLastLearn()
            }

            is HadBuyEvent -> {
                setNeedRefreshCurrentDayListWhenFragmentVisible(true)
            }
        }
    }

    override fun clearnCaches() {
        view.clearViewSchemes()
        dataManager.clearCaches()
    }

    /**
     * First call after a logout returns true, later calls return false.
     */
    override fun needShowLoginDialog(): Boolean {
        val temp = needShowLoginDialogWhenFragmentVisible
        needShowLoginDialogWhenFragmentVisible = false
        return temp
    }

    override fun forceRefreshAll() {
        clearnCaches()

        /** 停止正在执行的网络请求 */
        disposables.clear()

        view.finishRefresh()

        // Week and day are captured now so results are stored under the values requested;
        // refreshListWithCheck compares the week again when they arrive.
        val currentWeek: Int = view.currentWeek
        val currentWeekCalendars = view.weekCalendars
        val currentCalendar: Calendar = view.currentCalendar
        val courseListLoader = MyClassRepo.getHomeClassCourses()
        val classListLoader = MyClassRepo.getHomeClassClasss(currentCalendar)
        // Items 0 and 6 are the first and last day of the week, so weekCalendars needs at least
        // seven entries.
        val classSchemeLoader = MyClassRepo.getClassSchedule(currentWeekCalendars[0], currentWeekCalendars[6])

        view.showLoadingView()

        var needRefreshList = true
        // mergeDelayError lets all three loaders finish before an error is passed on. So exactly
        // one of doOnError or doOnComplete runs, after every loader has ended.
        val disposable = Observable.mergeDelayError(
            courseListLoader.doOnError {
                Log.i("mmm", "courseListLoader error :$it")
            },
            classListLoader.doOnError {
                Log.i("mmm", "classListLoader error :$it")
            },
            classSchemeLoader.doOnError {
                Log.i("mmm", "classSchemeLoader error :$it")
                // If the schedule fails, the list is not rebuilt, and the week gets status true,
                // the same value the error path of loadClassScheme sets.
                needRefreshList = false
                dataManager.setSchemeStatus(currentWeek, true)
                view.showLoadError(HomeClassHelper.toErrorEntity(it))
            })
            .doOnError {
                view.finishRefresh()
                if (needRefreshList)
                    refreshListWithCheck(currentWeek, currentCalendar)
            }
            .doOnComplete {
                if (needRefreshList)
                    refreshListWithCheck(currentWeek, currentCalendar)
            }
            .subscribe({
                val data = it.data

                if (data is HomeClassClassRepWrap) {
                    dataManager.setClassData(currentCalendar, data)
                } else if (data is HomeClassCourseWrap) {
                    dataManager.setCourseData(data.list)
                } else if (data is HomeClassScheduleRespond) {
                    dataManager.setSchemeStatus(currentWeek, false)
                    for (v in data.list) {
                        // Only days with status 1 get a mark in the view.
                        if (1 == v.status) {
                            val calendar = HomeClassHelper.parseCalendar(v.day)
                            view.addScheme(calendar)
                        }
                    }
                }
            }, { Log.i(tag, "loadData error :$it") })
        disposables.add(disposable)
    }

    override fun loadClassScheme(currentWeek: Int, calendars: MutableList<Calendar>) {
        // Returns at once when the data manager reports no schedule load is needed for this week.
        if (!dataManager.needLoadScheme(currentWeek))
            return
        val loader = MyClassRepo.getClassSchedule(calendars[0], calendars[6])
        viewDisposables.add(loader.subscribeWith(MyObserver({
            dataManager.setSchemeStatus(currentWeek, false)
            it?.list?.forEach { v ->
                if (1 == v.status) {
                    val calendar = HomeClassHelper.parseCalendar(v.day)
                    view.addScheme(calendar)
                }
            }
        }, {
            dataManager.setSchemeStatus(currentWeek, true)
            view.finishRefresh()
            view.showLoadError(it)
        })))
    }

    override fun subscribe() {
        EventBus.getDefault().register(this)
    }

    /**
     * @param currentWeek 入参,预变更周
     * @param currentCalendar 入参,预变更日期
     */
    private fun refreshListWithCheck(currentWeek: Int, currentCalendar: Calendar) {
        Log.i("mmm", "refreshListWithCheck")
        view.finishRefresh()
        /** 核对周 */
        if (currentWeek != view.currentWeek) {
            // 不触发界面更新
            return
        }
        val items = dataManager.packageListData(currentCalendar)
        if (items.isNullOrEmpty()) {
            view.showEmpty()
        } else {
            view.refreshList(items)
            view.hideErrorView()
        }
    }

    /**
     * With true while visible, this reloads at once. With false from loadCurrentPage, the nested
     * loadCurrentPage returns at its guard, so there is no recursion.
     */
    private fun setNeedRefreshCurrentDayListWhenFragmentVisible(need: Boolean) {
        needRefreshCurrentDayListWhenFragmentVisible = need
        if (view.isFragmentVisible()) {
            loadCurrentPage()
        }
    }

    override fun unsubscribe() {
        disposables.clear()
        viewDisposables.clear()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The observer is added to disposables before subscribing, so switchDay, forceRefreshAll or
     * unsubscribe also cancel this check.
     */
    override fun checkIsInstallment(termId: String, lessonId: String) {
        val loader = MyClassRepo.checkIsInstal(termId, lessonId)
        val observer = MyObserver<InstallmentRespond>({ data ->
            view.checkIsInstallmentSucceed(data)
        }, { error ->
            view.checkIsInstallmentFailed(error)
        })
        disposables.add(observer)
        loader.subscribe(observer)
    }

    override fun loadCurrentPage() {
        if (!needRefreshCurrentDayListWhenFragmentVisible) {
            return
        }
        setNeedRefreshCurrentDayListWhenFragmentVisible(false)
        when {
            // A week whose schedule still needs loading gets a full reload; otherwise the day's
            // cached list is dropped and only that day is fetched.
            dataManager.needLoadScheme(view.currentWeek) -> /** 需要更新当前周的状态 */ forceRefreshAll()

            else -> {
                dataManager.clearListCache(view.currentCalendar)
                switchDay(view.currentWeek, view.currentCalendar)
            }
        }
    }

    override fun switchDay(currentWeek: Int, calendar: Calendar) {
        val week = currentWeek
        view.finishRefresh()
        // Cancels the previous day's requests so their callbacks cannot refresh the list over this
        // day.
        disposables.clear()

        var requestCount = 0

        // The counter is set before any subscription. So a loader that answers during subscribe
        // cannot reach zero early. With both loads needed it starts at 2, the first reply leaves 1
        // and the second renders.
        if (dataManager.needLoadCourse()) {
            requestCount++
        }
        if (dataManager.needLoadClass(calendar)) {
            requestCount++
        }

        if (dataManager.needLoadClass(calendar)) {
            val loader = MyClassRepo.getHomeClassClasss(calendar)
            val observer = MyObserver<HomeClassClassRepWrap>({ data ->
                requestCount--
                if (data != null) {
                    dataManager.setClassData(calendar, data)
                }
                if (requestCount == 0) {
                    refreshListWithCheck(week, calendar)
                    view.scrollListToTop()
                }
            }, { error ->
                requestCount--
                if (requestCount == 0) {
                    // On error code -100 the login screen is shown instead of the list, but only
                    // if this was the last pending reply.
                    if (error.errCode == -100) {
                        view.showLogin()
                    } else {
                        refreshListWithCheck(week, calendar)
                        view.scrollListToTop()
                    }
                }
            })
            disposables.add(observer)
            loader.subscribe(observer)
        }

        if (dataManager.needLoadCourse()) {
            val loader = MyClassRepo.getHomeClassCourses()
            val observer = MyObserver<HomeClassCourseWrap>({ data ->
                requestCount--
                if (data != null && !data.list.isNullOrEmpty()) {
                    dataManager.setCourseData(data.list)
                }
                if (requestCount == 0) {
                    refreshListWithCheck(week, calendar)
                    view.scrollListToTop()
                }
            }, { error ->
                requestCount--
                if (requestCount == 0) {
                    if (error.errCode == -100) {
                        view.showLogin()
                    } else {
                        refreshListWithCheck(week, calendar)
                        view.scrollListToTop()
                    }
                }
            })
            disposables.add(observer)
            loader.subscribe(observer)
        }

        // Nothing needed fetching, so the list is built from cached data right away.
        if (requestCount == 0) {
            refreshListWithCheck(week, calendar)
            view.scrollListToTop()
        }
    }
}
