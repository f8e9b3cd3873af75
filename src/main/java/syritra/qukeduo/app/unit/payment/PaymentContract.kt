/*
 * Pairs a view that receives payment list results or an error message with a lifecycle-aware
 * presenter.
 */
package syritra.qukeduo.app.unit.payment

import app.base.Lifecycle2
import app.base.PresenterView

interface PaymentContract {

    interface View : PresenterView<Presenter> {

        fun getPaymentListSucceed(respond: PaymentRespond)

        fun getPaymentListFailed(errorMsg: String)

    }

    interface Presenter : Lifecycle2 {

        fun getPaymentList()
    }
}
