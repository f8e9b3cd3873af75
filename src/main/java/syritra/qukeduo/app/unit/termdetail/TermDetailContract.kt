/*
 * Defines both sides of the term detail screen. The presenter exposes one request per backend
 * call, and the view gets a success and failure callback for most of them. Term info and lesson
 * list failures pass only a message string, while subscribe and installment failures pass the
 * whole ErrorEntity.
 */
package syritra.qukeduo.app.unit.termdetail

import app.base.Lifecycle2
import app.base.PresenterView
import syritra.qukeduo.app.client.entity.ErrorEntity
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.LessonListRespond

interface TermDetailContract {
    interface View : PresenterView<Presenter> {
        fun getTermInfoSucceed(respond: TermInfoRespond)
        fun getTermInfoFailed(errorText: String)

        fun getLessonListSucceed(respond: LessonListRespond)
        fun getLessonListFailed(errorText: String)

        /**
         * This has only a success path. It receives the same object given to getWeChatImg, with
         * the group image and name filled in.
         */
        fun showWeChatDialog(data: TermInfoRespond)

        fun subscribeFreeTermSucceed()
        fun subscribeFreeTermFailed(error: ErrorEntity)

        fun getInstallmentInfoSucceed(respond: InstallmentRespond)
        fun getInstallmentInfoFailed(error: ErrorEntity)
    }

    interface Presenter : Lifecycle2 {
        fun getTermInfo(termId: String)

        fun getLessonList(termId: String)

        fun getWeChatImg(data: TermInfoRespond)

        fun subscribeFreeTerm(termId: String)

        fun cpsPaySucceed(cpsId: Int, orderId: String)

        fun getInstallmentInfo(termId: String, lessonId: String)
    }
}
