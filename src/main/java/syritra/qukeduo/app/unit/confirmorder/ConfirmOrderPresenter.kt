package syritra.qukeduo.app.unit.confirmorder

import io.reactivex.disposables.CompositeDisposable

import syritra.qukeduo.app.client.MyObserver
import syritra.qukeduo.app.unit.address.AddressBody
import syritra.qukeduo.app.unit.address.EditAddressInfoRepo
import syritra.qukeduo.app.unit.pay.PayStatus
import syritra.qukeduo.app.unit.pay.wx.WXPayRespond
import syritra.qukeduo.app.unit.termdetail.TermInfoRespond

class ConfirmOrderPresenter(view: ConfirmOrderContract.View?) : ConfirmOrderContract.Presenter {

    var view: ConfirmOrderContract.View? = view

    private val disposeContainer = CompositeDisposable()

    /**
     * Observers read this.view, not the constructor parameter of the same name, so that nulling
     * the property in unsubscribe silences late results.
     */
    private val getTermInfoObserver =
        MyObserver<TermInfoRespond>(
            onSuccess = { this.view?.getTermInfoSucceed(it) },
            onError = { this.view?.getTermInfoFailed(it.message) }
        )

    private val getUserAddressObserver =
        MyObserver<AddressBody>(onSuccess = { this.view?.getUserAddressSucceed(it) },
            onError = { this.view?.getUserAddressFailed(it.message) })

    private val payTermObserver =
        MyObserver<WXPayRespond>(onSuccess = { this.view?.payWithWXFirstSucceed(it) },
            onError = { this.view?.payWithWXFirstFailed(it.message) })

    /**
     * Unlike the other observers, failure passes the whole throwable. Success passes null when the
     * response carries no PayStatus.
     */
    private val checkOrderStatusObserver =
        MyObserver<PayStatus>(onSuccess = { this.view?.checkOrderStatusSucceed(it?.status) },
            onError = { this.view?.checkOrderStatusFailed(it) })


    init {
        view?.setPresenter(this)
    }

    override fun checkOrderStatus(orderId: String) {
        // Every status check reports through this one observer field.
        ConfirmOrderRepo.checkOrderStatus(orderId).subscribe(checkOrderStatusObserver)
    }

    override fun getTermInfo(termId: String) {
        ConfirmOrderRepo.getTermInfo(termId).subscribe(getTermInfoObserver)
    }

    override fun getUserAddress() {
        EditAddressInfoRepo.getUserAddress().subscribe(getUserAddressObserver)
    }

    override fun payWithWXFirst(termId: String, from: String, address: String, message: String) {
        ConfirmOrderRepo.payTermByWXFirst(termId, from, address, message)
            .subscribe(payTermObserver)
    }

    override fun subscribe() {
        disposeContainer.b(getTermInfoObserver)
        disposeContainer.b(getUserAddressObserver)
        disposeContainer.b(payTermObserver)
        disposeContainer.b(checkOrderStatusObserver)
    }

    override fun unsubscribe() {
        // From here on, pending results reach no view, since every observer goes through
        // this.view?.
        disposeContainer.a()
        view = null
    }
}
