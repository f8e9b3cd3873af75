/*
 * Pairs the all-lessons view with its presenter: the presenter loads a refresh or more data, and
 * the view takes replaced or appended rows, loading and error states, and supplies the current
 * Calendar.
 */
package syritra.qukeduo.app.unit.myclass.allclass

import app.base.Lifecycle2
import app.base.PresenterView
import syritra.qukeduo.app.client.entity.ErrorEntity
import syritra.qukeduo.app.unit.myclass.calendar.Calendar

interface AllClassConstract {
    interface View : PresenterView<Presenter> {
        fun setListDatas(datas : List<Any>)
        fun appendListDatas(datas : List<Any>)
        fun showLoadingView()
        fun showLoadError(error: ErrorEntity)
        fun finishRefresh()
        fun getCurrentCalendar() : Calendar
    }

    interface Presenter : Lifecycle2 {
        fun loadRefreshData()
        fun loadMoreData()
    }
}
