/*
 * Drives the home lesson page by loading the course list, the selected day's lessons and the
 * week's schedule. Results are cached in a HomeClassCache, which builds the rows the view shows.
 * EventBus events, registered in subscribe(), clear state and re-enable refreshing; refresh() then
 * runs once until the next event. It reloads everything when the week is marked expanded and
 * otherwise reloads only the selected day. Requests are held in two CompositeDisposables, and both
 * are cleared in unsubscribe().
 */
package com.syritra.qkd.biz.mylesson.home

import android.util.Log
import com.syritra.qkd.biz.mylesson.bean.HomeClassCourseWrap
import com.syritra.qkd.biz.mylesson.bean.HomeClassScheduleRespond
import com.syritra.qkd.biz.mylesson.home.cache.HomeClassCache
import com.syritra.qkd.biz.mylesson.repository.LessonDataRepository
import com.syritra.qukeduo.basebusiness.calendar.CalendarDate
import com.syritra.qukeduo.basebusiness.unit.utils.LessonUtils
import com.syritra.qukeduo.bean.HomeClassClassRepWrap
import com.syritra.qukeduo.bean.termdetail.InstallmentRespond
import com.syritra.qukeduo.dialog.wxsubscribe.api.WechatSubscribeRepository
import com.syritra.qukeduo.network.base.EventSubscriber
import com.syritra.qukeduo.network.base.LessonEvent
import com.syritra.qukeduo.network.base.LoginEvent
import com.syritra.qukeduo.network.base.RefreshEvent
import com.syritra.qukeduo.network.base.ResultEvent
import com.syritra.qukeduo.network.client.MyObserver
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeClassPresenter(val view: HomeClassContract.View2) : HomeClassContract.Presenter {

    private val disposables = CompositeDisposable()
    private val viewDisposables = CompositeDisposable()

    private val tag = "HomeClassPresenter"
    private val model = HomeClassCache()
    /**
     * True at creation and again after a RefreshEvent; consumeFirstLoad reads it and clears it.
     */
    private var firstLoad = true
    /**
     * Gate for refresh(): cleared when a refresh starts, and set again only by an EventBus event.
     */
    private var refreshable = true

    /**
     * Returns the old value and leaves the flag false, so two calls in a row give true, then
     * false.
     */
    override fun consumeFirstLoad(): Boolean {
        val firstLoad = firstLoad
        this.firstLoad = false
        return firstLoad
    }

    /**
     * Stores the flag and, if the page is resumed, acts on it at once. With false, the nested
     * refresh() returns immediately, or a signed-out page gets onTokenInvalid().
     */
    private fun setRefreshable(refreshable: Boolean) {
        this.refreshable = refreshable
        // The page's own rule (refreshCurrentPage): signed out, the signed-out row and no request.
        if (view.isResumed()) {
            if (view.isLoggedIn()) refresh() else view.onTokenInvalid()
        }
    }

    /**
     * Runs on the main thread. RefreshEvent and LoginEvent drop the list and the cache before
     * re-enabling refresh; only RefreshEvent also restores firstLoad.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBaseEvent(event: EventSubscriber) {
        when (event) {
            is RefreshEvent -> {
                clearAll()
                firstLoad = true
                setRefreshable(true)
            }
            is LoginEvent -> {
                clearAll()
                setRefreshable(true)
            }
            is LessonEvent -> {
                setRefreshable(true)
                // This runs after setRefreshable, so on a resumed, signed-in page a refresh has
                // already started.
                view.showRetryView()
            }
            is ResultEvent -> {
                setRefreshable(true)
            }
        }
    }

    override fun refresh() {
        if (!refreshable) {
            return
        }
        // Cleared before any request, so further refresh() calls are ignored until an event sets
        // it back.
        setRefreshable(false)
        // A week is marked expanded after its schedule request fails, and such a week takes the
        // full reload. Otherwise the selected day's cache entry is dropped so that loadDayClasses
        // fetches it again.
        if (model.isExpanded(view.getCurrentWeek())) {
            loadData()
        } else {
            model.removeCalendar(view.getSelectedCalendar())
            loadDayClasses(view.getCurrentWeek(), view.getSelectedCalendar())
        }
    }

    /**
     * Starts three requests at once. mergeDelayError lets every source finish before the merged
     * error is reported, so results that succeed are still cached.
     */
    override fun loadData() {
        clearAll()
        disposables.clear()

        view.hideLoading4()
        val currentWeek = view.getCurrentWeek()
        val calendars = view.getCalendars()
        val selectCalendar = view.getSelectedCalendar()
        val courseListLoader = LessonDataRepository.getLearningTermsLimit()
        val classListLoader = LessonDataRepository.getDayLessons(selectCalendar)
        val classSchemeLoader =
            LessonDataRepository.getSchedule(calendars[0], calendars[6])
        // Set only by the schedule error callback. When it is true, the list is not rebuilt and
        // the error shown by showError stays on screen.
        var hasClassScheduleRequestError = false

        view.showLoading4()
        val disposable = Observable.mergeDelayError(
            courseListLoader.doOnError(CourseLoadErrorHandler),
            classListLoader.doOnError(ClassLoadErrorHandler),
            classSchemeLoader.doOnError {
                Log.i("mmm", "classSchemeLoader error :$it")
                hasClassScheduleRequestError = true
                // Keeping the week expanded sends the next refresh() down the loadData path and
                // lets loadWeekClasses try the schedule again.
                model.setExpanded(currentWeek, true)
                view.showError(LessonUtils.toErrorEntity(it))
            }
        )
            .doOnError {
                view.hideLoading4()
                if (!hasClassScheduleRequestError) {
                    refreshList(currentWeek, selectCalendar)
                }
            }
            .doOnComplete {
                if (!hasClassScheduleRequestError) {
                    refreshList(currentWeek, selectCalendar)
                }
            }
            .subscribe({
                val respond = it.data
                if (respond is HomeClassClassRepWrap) {
                    model.putClassWrap(selectCalendar, respond)
                } else if (respond is HomeClassCourseWrap) {
                    model.setCourseList(respond.list)
                } else if (respond is HomeClassScheduleRespond) {
                    model.setExpanded(currentWeek, false)
                    respond.list.forEach { schedule ->
                        if (1 == schedule.status) {
                            view.showCalendarDay(LessonUtils.toCalendarDate(schedule.day))
                        }
                    }
                }
            }, { Log.i(tag, "loadData error :$it") })
        disposables.add(disposable)
    }

    /**
     * Empties both the view's list and the cache, so the next load fetches the courses and days
     * again.
     */
    fun clearAll() {
        view.clearList()
        model.clearCache()
    }

    override fun loadWeekClasses(
        currentWeek: Int,
        calendars: List<CalendarDate>
    ) {
        // Fetches the schedule only while the week is marked expanded. Success clears the flag, so
        // later calls do nothing; failure keeps it set for another try.
        if (model.isExpanded(currentWeek)) {
            val loader = LessonDataRepository.getSchedule(calendars[0], calendars[6])
            val weekLoader =
                MyObserver<HomeClassScheduleRespond>(dataHandler = {
                    model.setExpanded(currentWeek, false)
                    it?.list?.forEach { schedule ->
                        if (1 == schedule.status) {
                            view.showCalendarDay(LessonUtils.toCalendarDate(schedule.day))
                        }
                    }
                }, errorHandler = {
                    model.setExpanded(currentWeek, true)
                    view.hideLoading4()
                    view.showError(it)
                })
            // Held in viewDisposables, which the day and full loads do not clear, so reloading a
            // day does not cancel this request.
            viewDisposables.add(weekLoader)
            loader.subscribe(weekLoader)
        }
    }

    override fun loadDayClasses(currentWeek: Int, calendar: CalendarDate) {
        view.hideLoading4()
        // Cancels pending requests from loadData, earlier day loads and loadInstallment.
        disposables.clear()
        // Counts the requests still outstanding. Each callback decrements the count, and the one
        // that reaches zero rebuilds the list. For example, with both missing the count starts at
        // 2, the first reply makes it 1, and the second makes it 0 and refreshes.
        var taskCount = 0
        if (model.isCourseNull()) {
            taskCount++
        }
        if (model.isNotCached(calendar)) {
            taskCount++
        }

        if (model.isNotCached(calendar)) {
            val observer = LessonDataRepository.getDayLessons(calendar)
            val dayClassLoader =
                MyObserver<HomeClassClassRepWrap>(dataHandler = {
                    taskCount--
                    if (null != it) {
                        model.putClassWrap(calendar, it)
                    }
                    if (taskCount == 0) {
                        refreshList(currentWeek, calendar)
                        view.onWeekLoaded()
                    }
                }, errorHandler = {
                    taskCount--
                    if (taskCount == 0) {
                        // Error code -100 shows the view's signed-out state instead of the list.
                        // It is checked only in the last callback to finish.
                        if (it.errCode == -100) {
                            view.onTokenInvalid()
                        } else {
                            refreshList(currentWeek, calendar)
                            view.onWeekLoaded()
                        }
                    }
                })
            disposables.add(dayClassLoader)
            observer.subscribe(dayClassLoader)
        }

        if (model.isCourseNull()) {
            val observer = LessonDataRepository.getLearningTermsLimit()
            val courseLoader =
                MyObserver<HomeClassCourseWrap>(dataHandler = {
                    taskCount--
                    if (it != null && !it.list.isNullOrEmpty()) {
                        model.setCourseList(it.list)
                    }
                    if (taskCount == 0) {
                        refreshList(currentWeek, calendar)
                        view.onWeekLoaded()
                    }
                }, errorHandler = {
                    taskCount--
                    if (taskCount == 0) {
                        if (it.errCode == -100) {
                            view.onTokenInvalid()
                        } else {
                            refreshList(currentWeek, calendar)
                            view.onWeekLoaded()
                        }
                    }
                })
            disposables.add(courseLoader)
            observer.subscribe(courseLoader)
        }

        // When both the courses and the day are already cached, no request starts and the list is
        // built from the cache at once.
        if (taskCount == 0) {
            refreshList(currentWeek, calendar)
            view.onWeekLoaded()
        }
    }

    /**
     * unsubscribe() reverses this registration and cancels every request held by the presenter.
     */
    override fun subscribe() {
        EventBus.getDefault().register(this)
    }

    override fun unsubscribe() {
        disposables.clear()
        viewDisposables.clear()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Drops the result when the view has moved to another week since the request began. Null or
     * empty rows from the cache show the empty state.
     */
    private fun refreshList(currentWeek: Int, calendar: CalendarDate) {
        Log.i("mmm", "refreshListWithCheck")
        view.hideLoading4()
        if (currentWeek == view.getCurrentWeek()) {
            val datas = model.buildItems(calendar)
            if (datas.isNullOrEmpty()) {
                view.showEmpty()
            } else {
                view.showLessons(datas)
                view.showContent()
            }
        }
    }

    override fun loadInstallment(termId: String, lessonId: String) {
        val installmentVerifyLoader = LessonDataRepository
            .checkIsInstallment(termId, lessonId)
        val installmentVerifyObserver =
            MyObserver<InstallmentRespond>(dataHandler = {
                view.showInstallment(it)
            }, errorHandler = {
                view.showInstallmentError(it)
            })
        // Held in disposables, so a later loadData or loadDayClasses cancels a pending installment
        // check.
        disposables.add(installmentVerifyObserver)
        installmentVerifyLoader.subscribe(installmentVerifyObserver)
    }

    /**
     * Used with doOnError in loadData; these handlers only log, and the merged stream still
     * reports the error.
     */
    private object CourseLoadErrorHandler : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            logError(e)
        }

        private fun logError(e: Throwable) {
            Log.i("mmm","courseListLoader error :$e")
        }
    }

    private object ClassLoadErrorHandler : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            logError(e)
        }

        private fun logError(e: Throwable) {
            Log.i("mmm","classListLoader error :$e")
        }
    }

    /**
     * Fetches the subscribe config, stores it in WechatSubscribeRepository.config on success and
     * passes it to the view. On failure, the view gets null.
     */
    override fun onDismiss() {
        viewDisposables.add(WechatSubscribeRepository.fetchConfig()
                .subscribeWith(
                        MyObserver(dataHandler = {
                            WechatSubscribeRepository.config = it
                            view.showSubscribeConfig(it)
                        }, errorHandler = { view.showSubscribeConfig(null) })
                ))
    }

}
