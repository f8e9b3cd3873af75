/*
 * Defines the two sides of the class home screen: the View forwards week changes, day picks,
 * refreshes and class opens to the Presenter, which answers with loading state, list items,
 * calendar scheme marks and the result of an installment check. The View also exposes the visible
 * week and selected day as properties, so the Presenter can read the calendar state instead of
 * receiving it in every call.
 */
package syritra.qukeduo.app.unit.myclass.home

import app.base.Lifecycle2
import app.base.PresenterView
import syritra.qukeduo.app.client.entity.ErrorEntity
import syritra.qukeduo.app.unit.myclass.calendar.Calendar
import syritra.qukeduo.app.unit.termdetail.InstallmentRespond

interface HomeClassContract {

    interface Presenter : Lifecycle2 {
        fun loadClassScheme(week: Int, calendars: List<Calendar>)
        fun switchDay(week: Int, calendar: Calendar)
        fun loadCurrentPage()
        fun forceRefreshAll()

        fun checkIsInstallment(termId: String, lessonId: String)
        fun needShowLoginDialog(): Boolean
        fun clearnCaches()
    }

    interface View : PresenterView<Presenter> {
        fun showLoadingView()
        fun finishRefresh()
        fun showEmpty()
        fun showLogin()
        fun showLoadError(error: ErrorEntity)
        fun hideErrorView()

        fun isFragmentVisible(): Boolean
        val currentWeek: Int
        val weekCalendars: List<Calendar>
        val currentCalendar: Calendar
        fun addScheme(calendar: Calendar)
        fun removeScheme(calendar: Calendar)
        fun clearViewSchemes()

        fun scrollListToTop()
        /**
         * Items are untyped because the list mixes data entries with plain Int markers from
         * HomeClassItemType.
         */
        fun refreshList(datas: List<Any>)
        fun refreshLastLearn()

        /**
         * A null respond is allowed; the fragment's implementation then does nothing.
         */
        fun checkIsInstallmentSucceed(respond: InstallmentRespond?)
        fun checkIsInstallmentFailed(error: ErrorEntity)
    }
}
