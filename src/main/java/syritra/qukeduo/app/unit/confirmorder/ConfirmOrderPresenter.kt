/*
 * Passes four confirm-order requests to the view: term info, the user's address, the first WeChat
 * pay step and the order status check. Each request subscribes the same observer field on every
 * call. Each observer passes the result or the error to a matching view method. subscribe() adds
 * all four observers to one CompositeDisposable, and unsubscribe() clears it and drops the view.
 * After that, any late result finds a null view and is ignored.
 */
package syritra.qukeduo.app.unit.confirmorder

import io.reactivex.disposables.CompositeDisposable

import com.syritra.qukeduo.network.client.MyObserver
import com.syritra.qukeduo.network.base.AddressBody
import com.syritra.qukeduo.biz.personal.api.AddressApi
import com.syritra.qukeduo.homepage.pay.PayStatus
import com.syritra.qukeduo.homepage.pay.wx.WXPayRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond

class ConfirmOrderPresenter(view: ConfirmOrderContract.View?) : ConfirmOrderContract.Presenter {

    /**
     * Settable so that unsubscribe can null it; every observer reads this property, not the
     * constructor parameter, so it sees that change.
     */
    var view: ConfirmOrderContract.View? = view

    private val disposeContainer = CompositeDisposable()

    /**
     * The lambdas use this.view because a bare view in a property initializer would bind to the
     * constructor parameter, which stays non-null after unsubscribe.
     */
    private val getTermInfoObserver =
        MyObserver<TermInfoRespond>(
            dataHandler = { this.view?.getTermInfoSucceed(it) },
            errorHandler = { this.view?.getTermInfoFailed(it.message) }
        )

    private val getUserAddressObserver =
        MyObserver<AddressBody>(dataHandler = { this.view?.getUserAddressSucceed(it) },
            errorHandler = { this.view?.getUserAddressFailed(it.message) })

    private val payTermObserver =
        MyObserver<WXPayRespond>(dataHandler = { this.view?.payWithWXFirstSucceed(it) },
            errorHandler = { this.view?.payWithWXFirstFailed(it.message) })

    /**
     * Unlike the other observers, the status is read with a safe call, so null data reaches the
     * view as a null status, and the error handler gets the whole throwable rather than only its
     * message.
     */
    private val checkOrderStatusObserver =
        MyObserver<PayStatus>(dataHandler = { this.view?.checkOrderStatusSucceed(it?.status) },
            errorHandler = { this.view?.checkOrderStatusFailed(it) })


    init {
        // At this point the parameter and the property hold the same object, so the view gets this
        // presenter before any request can be made.
        view?.setPresenter(this)
    }

    override fun checkOrderStatus(orderId: String) {
        ConfirmOrderRepo.checkOrderStatus(orderId).subscribe(checkOrderStatusObserver)
    }

    override fun getTermInfo(termId: String) {
        ConfirmOrderRepo.getTermInfo(termId).subscribe(getTermInfoObserver)
    }

    override fun getUserAddress() {
        AddressApi.getAddress().subscribe(getUserAddressObserver)
    }

    override fun payWithWXFirst(termId: String, from: String, address: String, message: String) {
        ConfirmOrderRepo.payTermByWXFirst(termId, from, address, message)
            .subscribe(payTermObserver)
    }

    override fun subscribe() {
        disposeContainer.add(getTermInfoObserver)
        disposeContainer.add(getUserAddressObserver)
        disposeContainer.add(payTermObserver)
        disposeContainer.add(checkOrderStatusObserver)
    }

    override fun unsubscribe() {
        // clear() disposes every observer added by subscribe but leaves the container usable;
        // nulling the view afterwards stops handlers from reaching a destroyed screen.
        disposeContainer.clear()
        view = null
    }
}
