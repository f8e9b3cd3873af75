package com.syritra.qukeduo.basebusiness.customview.calendar

import android.app.Activity
import android.util.Log
import com.syritra.qukeduo.basebusiness.customview.calendar.provider.event.CalendarEvent
import com.syritra.qukeduo.basebusiness.customview.calendar.provider.event.CalendarProviderManager
import com.syritra.qukeduo.basebusiness.dialog.CommonDialog
import com.syritra.qukeduo.basebusiness.unit.utils.LessonUtils
import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.bean.RemindRespond
import com.syritra.qukeduo.core.viewext.parseToDateTime
import com.blankj.utilcode.util.Utils
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import com.syritra.qukeduo.network.client.entity.response.Response
import com.syritra.qukeduo.storage.CacheManager
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import io.reactivex.Emitter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.http.GET

object CalendarRemindManager {

    /**
     * 是否需要展示引导提醒弹窗
     */
    fun showIfNeeded(activity: Activity): Boolean {
        if (!LessonUtils.hasSpCookie()) return false
        if (hasRemindPermission()) {
            requestCalendarPermission(activity)
            return false
        }
        if (hasShowedDialog()) return false
        if (hasNoRemindNotice()) return false
        showRemindDialog(activity, false)
        return true
    }

    private const val KEY_OF_HAS_SHOWED_REMIND_DIALOG = "key_of_remind_dialog_has_showed"

    /**
     * These stored flags read as false when they were never written.
     */
    fun hasShowedDialog(): Boolean {
        return CacheManager.getBoolean(KEY_OF_HAS_SHOWED_REMIND_DIALOG, false)
    }

    fun setHasShowedDialog(hasShowed: Boolean) {
        CacheManager.putBoolean(KEY_OF_HAS_SHOWED_REMIND_DIALOG, hasShowed)
    }

    private const val KEY_OF_REMIND_PERMISSION = "key_of_remind_permission"
    fun setRemindPermission(gotPermission: Boolean) {
        CacheManager.putBoolean(KEY_OF_REMIND_PERMISSION, gotPermission)
    }

    private const val KEY_OF_NO_REMIND_NOTICE = "key_of_no_remind_notice"
    fun setNoRemindNotice(noNoticeInSix: Boolean) {
        CacheManager.putBoolean(KEY_OF_NO_REMIND_NOTICE, noNoticeInSix)
    }

    fun hasRemindPermission(): Boolean {
        return CacheManager.getBoolean(KEY_OF_REMIND_PERMISSION, false)
    }

    fun hasNoRemindNotice(): Boolean {
        return CacheManager.getBoolean(KEY_OF_NO_REMIND_NOTICE, false)
    }

    /**
     * True only while the user has neither accepted reminders nor opted out.
     */
    fun shouldRemind(): Boolean {
        return !(hasRemindPermission() || hasNoRemindNotice())
    }

    fun showRemindDialog(
        activity: Activity,
        showNoRemind: Boolean,
        onNoRemindClick: (Boolean) -> Unit = {}
    ) {
        // Marked as shown before display, so dismissing the dialog still stops showIfNeeded from
        // offering it again.
        setHasShowedDialog(true)
        RemindDialog(activity).let {
            it.setShowNoRemind(showNoRemind)
            it.onNoRemindClick = onNoRemindClick
            it.show()
        }
    }
    /**
     * 获取权限
     */
    fun requestCalendarPermission(activity: Activity) {
        // This checks the stored acceptance flag, not the system permission, so callers must set
        // that flag first.
        if (!hasRemindPermission()) return
        if (!LessonUtils.hasSpCookie()) return
        AndPermission.with(activity)
            .runtime()
            .permission(Permission.Group.CALENDAR)
            .onGranted(PermissionGrantedAction)
            .onDenied { _ ->
                Log.e("tagRemind", "remindHistory 拒绝使用日历权限")
                // A settings prompt appears only when calendar access is permanently denied; a
                // plain denial just logs.
                if (AndPermission.hasAlwaysDeniedPermission(activity, Permission.Group.CALENDAR.toList())) {
                    CommonDialog(activity).let {
                        it.setContent("请前往设置管理-示例应用-日历访问处，更改设置即可")
                        it.confirmAction = {
                            it.dismiss()
                            AndPermission.with(activity)
                                .runtime()
                                .setting()
                                .start(110)
                        }
                        it.cancelAction = {
                            it.dismiss()
                        }
                        it.show()
                    }
                }
            }
            .start()

    }

    private object PermissionGrantedAction : Action<List<String>> {
        override fun onAction(onResults: List<String>) {
            onPermissionGranted(onResults)
        }

        private fun onPermissionGranted(permissions: List<String>) {
            // Runs each time access is granted, so existing calendar events are compared first to
            // avoid duplicates.
            RemindRepository.fetchRemindHistory()
                .subscribe(HistoryConsumer, HistoryErrorConsumer)
        }

        private object HistoryConsumer : Consumer<Optional<RemindRespond>> {
            override fun accept(data: Optional<RemindRespond>) {
                handleHistory(data)
            }

            private fun handleHistory(data: Optional<RemindRespond>) {
                val remindBean = data.data
                Log.e("tagRemind", "remindHistory data = $remindBean")
                // A null or empty list adds no events.
                if (remindBean != null && remindBean.liveList != null && remindBean.liveList!!.isNotEmpty()) {
                    Log.e("tagRemind", "remindHistory listLength = ${remindBean.liveList!!.size}")
                    addRemindEvents(remindBean.liveList!!)
                } else {
                    Log.e("tagRemind", "remindHistory 没有直播课")
                }
            }
        }



        private object HistoryErrorConsumer: Consumer<Throwable> {
            override fun accept(error: Throwable) {
                logHistoryError(error)
            }

            private fun logHistoryError(error: Throwable) {
                Log.e("tagRemind", "remindHistory " + error.message)
            }
        }

    }

    private fun addRemindEvents(lessonList: List<LiveRespond>) {
        // Emits exactly once and completes, so the calendar query and the inserts run once on the
        // io thread. The emitted value only signals completion.
        Observable.generate(Consumer<Emitter<Int>> { emitter ->
            val eventList = CalendarProviderManager.queryEvents(Utils.getApp())
            Log.i("tagRemind", "currentEvent : ${eventList}")
            // Removals go to a copy so the list being iterated stays unchanged.
            val temp = ArrayList<LiveRespond>()
            temp.addAll(lessonList)
            for (lesson in lessonList) {
                eventList?.forEach {
                    Log.i("tagRemind", "比较标题 ： ${it.description.trim()} == ${lesson.termTitle?.trim()}")
                    Log.i(
                        "tagRemind",
                        "比较开始时间：${it.start} == ${lesson.beginTime.parseToDateTime().millis}"
                    )
                    Log.i(
                        "tagRemind",
                        "比较结束时间： ${it.end} == ${lesson.endTime.parseToDateTime().millis}"
                    )
                    // A lesson is skipped when an existing event has the same trimmed title and
                    // the same start and end. Each existing time may be in seconds or
                    // milliseconds.
                    if (it.description.trim() == lesson.termTitle?.trim() &&
                        it.start.isSameTimestamp(lesson.beginTime.parseToDateTime().millis) &&
                        it.end.isSameTimestamp(lesson.endTime.parseToDateTime().millis)
                    ) {
                        temp.remove(lesson)
                    }
                }
            }
            Log.i("tagRemind", "新添加的日程 ${temp}")
            for (lesson in temp) addRemindEvent(lesson)
            emitter.onNext(1)
            emitter.onComplete()
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(InsertSuccessLogger, InsertErrorLogger)
    }

    private object InsertSuccessLogger : Consumer<Int> {
        override fun accept(num: Int) {
            logInsertSuccess(num)
        }

        private fun logInsertSuccess(num: Int?) {
            Log.i("tagRemind", "parseRespondAndRemind 插入日程成功")
        }
    }

    private object InsertErrorLogger : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            logInsertError(error)
        }

        private fun logInsertError(error: Throwable) {
            Log.i("tagRemind", "parseRespondAndRemind " + error.message)
        }
    }

    // 添加日程提醒
    private fun addRemindEvent(respond: LiveRespond) {
        val title = respond.termTitle
        // Lessons with a null or blank title never get an event.
        if (title.isNullOrBlank()) return
        val begin = respond.beginTime.parseToDateTime().millis
        val end = respond.endTime.parseToDateTime().millis

        // Any failure while computing the lead time falls back to 0 minutes.
        val tempTime = try {
            respond.remindTime.minutesBetween(respond.beginTime)
        } catch (e: Exception) {
            0
        }
        Log.i("tagRemind", "adtime = $tempTime")
        val event = CalendarEvent(
            "上课提醒",
            title,
            title,
            begin,
            end,
            tempTime,
            null
        )

        CalendarProviderManager.addCalendarEvent(Utils.getApp(), event)
    }

    interface RemindApi {
        @GET("live/getWaitLives")
        fun fetchWaitLives(): Observable<Response<RemindRespond>>
    }

    object RemindRepository {
        private val service = RetrofitClient.getService(RemindApi::class.java)
        fun fetchRemindHistory(): Observable<Optional<RemindRespond>> {
            return service.fetchWaitLives()
                .compose(RetrofitClient.checkData())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
}

// 提醒时间早于开始时间时，返回提前的分钟数
private fun String?.minutesBetween(startDate: String?): Int {
    // A null or blank time on either side gives 0.
    if (this.isNullOrBlank()) return 0
    if (startDate.isNullOrBlank()) return 0
    val remindTime = parseToDateTime().millis
    val startTime = startDate.parseToDateTime().millis
    // A remind time at or after the start gives 0. For example, remind 09:50 and start 10:00 give
    // 10. The division truncates, so 90 seconds gives 1.
    return if (remindTime >= startTime) {
        0
    } else {
        ((startTime - remindTime) / 1000 / 60).toInt()
    }

}

// 时间戳可能以秒或毫秒为单位
private fun Long.isSameTimestamp(timestamp: Long): Boolean {
    // True when the values match directly or when this equals the given value times 1000. For
    // example, 1000000 matches 1000.
    return this == timestamp || this == timestamp * 1000
}
