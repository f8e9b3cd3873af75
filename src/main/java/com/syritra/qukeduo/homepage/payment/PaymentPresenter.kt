/*
 * Loads the payment list and forwards it to a view, and the presenter registers itself with that
 * view on construction. load subscribes one shared observer to PaymentApi, and its success and
 * error callbacks call whatever view is current. unsubscribe clears the disposables and drops the
 * view, so later callbacks reach nothing.
 */
package com.syritra.qukeduo.homepage.payment

import com.syritra.qukeduo.homepage.payment.entity.PaymentRespond
import com.syritra.qukeduo.network.client.MyObserver
import io.reactivex.disposables.CompositeDisposable

class PaymentPresenter(view: PaymentContract.PaymentView?) : PaymentContract.PaymentPresenter {

    private var view: PaymentContract.PaymentView? = view

    private val disposables = CompositeDisposable()

    private val observer = MyObserver<PaymentRespond>(
        {
            this.view?.showPayment(it)
        }, {
            this.view?.showError(it.message)
        }
    )

    init {
        this.view?.setPresenter(this)
    }

    override fun subscribe() {
        disposables.add(observer)
    }

    override fun unsubscribe() {
        disposables.clear()
        this.view = null
    }

    override fun load() {
        PaymentApi.getPaymentList()
            .subscribe(observer)
    }
}
