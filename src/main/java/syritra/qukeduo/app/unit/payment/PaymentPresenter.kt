/*
 * Connects the payment screen to PaymentRepo. The constructor registers the presenter with the
 * view. getPaymentList subscribes a shared observer that reports the result, or the error message,
 * back to the view. unsubscribe clears the view, so later results are dropped.
 */
package syritra.qukeduo.app.unit.payment

import j.b.y.a_2
import syritra.qukeduo.app.client.MyObserver

class PaymentPresenter(
    private var view: PaymentContract.View?
) : PaymentContract.Presenter {

    private val disposeContainer = a_2()

    /**
     * One observer instance is reused by every getPaymentList call.
     */
    private val getPaymentListObserver =
        MyObserver<PaymentRespond>(
            onSuccess = {
                view?.getPaymentListSucceed(it)
            },
            onFailed = {
                view?.getPaymentListFailed(it.message)
            }
        )

    init {
        view?.setPresenter(this)
    }

    override fun getPaymentList() {
        PaymentRepo.getPaymentList().subscribe(getPaymentListObserver)
    }

    override fun subscribe() {
        disposeContainer.b(getPaymentListObserver)
    }

    override fun unsubscribe() {
        disposeContainer.a()
        view = null
    }
}
