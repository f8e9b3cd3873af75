/*
 * Defines the view and presenter pair for the payment page: the presenter loads data, and the view
 * receives either a possibly null response or an error message.
 */
package com.syritra.qukeduo.homepage.payment

import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView
import com.syritra.qukeduo.homepage.payment.entity.PaymentRespond

interface PaymentContract {
    interface PaymentView : BaseView<PaymentPresenter> {
        fun showPayment(respond : PaymentRespond?)
        fun showError(errorMsg: String)
    }
    interface PaymentPresenter : BasePresenter{
        fun load()
    }
}
