/*
 * Pairs a term detail view with its presenter. Each presenter load call has a success and an error
 * callback on the view: loadTermInfo maps to showTermInfo or showTermInfoError, loadLessonList to
 * showLessonList or showLessonListError, subscribeTerm to onStatSuccess or showSubscribeError, and
 * loadInstallment to showInstallment or showInstallmentError. recordOrderStat has no view
 * callback. The term info and lesson list errors reach the view as plain strings, while the
 * subscribe and installment errors carry the full ErrorEntity.
 */
package com.syritra.qukeduo.homepage.termdetail

import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView
import com.syritra.qukeduo.bean.LessonListRespond
import com.syritra.qukeduo.bean.termdetail.InstallmentRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.network.client.entity.ErrorEntity

/**
 * 课程详情
 */
interface TermDetailContract {
    /**
     * Success callbacks take nullable responses, so the view must handle a null body.
     */
    interface View2 : BaseView<Presenter> {

        /**
         * 课程数据展示
         */
        fun showTermInfo(respond: TermInfoRespond?)

        /**
         * 获取课程数据错误
         */
        fun showTermInfoError(error: String)

        /**
         * 课表展示
         */
        fun showLessonList(respond: LessonListRespond?)

        /**
         * 获取课表错误
         */
        fun showLessonListError(error: String)

        /**
         * 加入课程成功
         */
        fun onStatSuccess()

        /**
         * 加入课程失败
         */
        fun showSubscribeError(error: ErrorEntity)

        /**
         * 加载分期信息
         */
        fun showInstallment(respond: InstallmentRespond?)

        /**
         * 加载分期失败
         */
        fun showInstallmentError(error: ErrorEntity)
    }

    /**
     * Every call takes the term id as a string.
     */
    interface Presenter : BasePresenter {

        /**
         * 获取课程信息
         */
        fun loadTermInfo(termId: String)

        /**
         * 获取课表
         */
        fun loadLessonList(termId: String)

        /**
         * 加入课程
         */
        fun subscribeTerm(termId: String)

        /**
         * 统计用户购买结果
         */
        fun recordOrderStat(cpsId: Int, orderId: String)

        /**
         * 获取分期信息
         */
        fun loadInstallment(termId: String, lessonId: String)
    }
}
