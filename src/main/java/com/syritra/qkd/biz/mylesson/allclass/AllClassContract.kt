/*
 * Declares the presenter and view pair for the all-classes screen: the presenter reads today's
 * date from the view, toggles its loading state, then delivers a list or an error.
 */
package com.syritra.qkd.biz.mylesson.allclass

import com.syritra.qukeduo.basebusiness.calendar.CalendarDate
import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView
import com.syritra.qukeduo.network.client.entity.ErrorEntity

interface AllClassContract {

    interface ContractPresenter : BasePresenter

    interface ContractView : BaseView<ContractPresenter> {

        fun showLoading2()

        fun hideLoading2()

        fun getToday(): CalendarDate

        /**
         * The list is untyped so that a date header and lesson entries can share it.
         */
        fun showClassList(classList: List<Any>)

        fun showError(error: ErrorEntity)
    }

}
