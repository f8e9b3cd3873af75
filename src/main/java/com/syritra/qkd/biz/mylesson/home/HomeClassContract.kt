/*
 * Defines the view and presenter pair for the home lesson page. The presenter reads the current
 * week, the week's dates and the selected day back from the view when it needs them. It then
 * pushes lessons, schedule marks, installment checks and load states into the view's show methods.
 */
package com.syritra.qkd.biz.mylesson.home

import com.syritra.qukeduo.basebusiness.calendar.CalendarDate
import com.syritra.qukeduo.bean.termdetail.InstallmentRespond
import com.syritra.qukeduo.dialog.wxsubscribe.business.BaseWechatSubscribeContract
import com.syritra.qukeduo.network.client.entity.ErrorEntity

interface HomeClassContract {

    interface View2 : BaseWechatSubscribeContract.GenericView<Presenter> {
        fun showContent()
        fun showError(error: ErrorEntity)
        fun showInstallment(respond: InstallmentRespond?)
        fun showInstallmentError(error: ErrorEntity)
        fun showRetryView()
        fun onTokenInvalid()
        fun onWeekLoaded()
        fun showEmpty()// 等无课的时候
        fun hideLoading4()
        fun showLoading4()
        fun isResumed(): Boolean
        fun isLoggedIn(): Boolean
        fun showLessons(items: List<Any>)
        fun getCurrentWeek(): Int
        /**
         * loadData reads calendars[0] and calendars[6], so this list must hold at least seven
         * dates.
         */
        fun getCalendars(): List<CalendarDate>
        fun getSelectedCalendar(): CalendarDate
        fun clearList()
        fun showCalendarDay(calendarDate: CalendarDate)
    }

    interface Presenter : BaseWechatSubscribeContract.GenericPresenter {
        fun refresh()
        fun loadData()
        fun loadWeekClasses(currentWeek: Int, calendars: List<CalendarDate>)
        fun loadDayClasses(currentWeek: Int, calendar: CalendarDate)
        fun loadInstallment(termId: String, lessonId: String)
        /**
         * Returns true only on the first call after creation or after a RefreshEvent.
         */
        fun consumeFirstLoad(): Boolean
    }
}
