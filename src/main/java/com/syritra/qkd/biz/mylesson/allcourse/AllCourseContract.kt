/*
 * Couples the course list view with its presenter, which reads the filter index and pushes rows
 * and errors back.
 */
package com.syritra.qkd.biz.mylesson.allcourse

import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView
import com.syritra.qukeduo.network.client.entity.ErrorEntity

interface AllCourseContract {
    interface AllCourseView : BaseView<AllCoursePresenterContract> {

        /**
         * 0 all, 1 free, 2 paid; any other value gives no rows.
         */
        fun getFilterType(): Int
        fun showError(error: ErrorEntity)

        fun showData(res: MutableList<Any>)

        fun showLoading3()

        fun hideLoading3()

    }

    interface AllCoursePresenterContract : BasePresenter {

    }
}
