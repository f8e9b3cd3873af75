/*
 * Connects the address editing view to EditAddressInfoRepo. Each of the three view requests
 * subscribes a fixed, reused observer to a repo stream. That observer calls the matching success
 * or failure method on the view, passing only the error's message on failure. The constructor
 * registers itself with the view through setPresenter. subscribe hands all three observers to the
 * container, and after unsubscribe the view is null, so late results are dropped.
 */
package syritra.qukeduo.app.unit.address

import io.reactivex.disposables.CompositeDisposable
import syritra.qukeduo.app.client.MyObserver
import syritra.qukeduo.app.client.entity.ErrorEntity
import syritra.qukeduo.app.unit.Empty

class EditAddressInfoPresenter(view: EditAddressInfoContract.View?) : EditAddressInfoContract.Presenter {
    /**
     * Mutable and nullable so unsubscribe can detach it; the observers read this field when they
     * fire rather than capturing the constructor argument.
     */
    private var view: EditAddressInfoContract.View? = view

    private val disposeContainer = CompositeDisposable()

    // 地址类信息初始化
    private val getUserAddressObserver = MyObserver<AddressBody>(
        onSucceed = {
            this.view?.getUserAddressSucceed(it)
        },
        onFailed = {
            this.view?.getUserAddressFailed(it.message)
        }
    )

    private val saveAddressInfoObserver = MyObserver<Empty>(
        onSucceed = {
            this.view?.saveAddressInfoSucceed()
        },
        onFailed = {
            this.view?.saveAddressInfoFailed(it.message)
        }
    )

    // 提交地址
    private val addOrderAddressObserver = MyObserver<Empty>(
        onSucceed = {
            this.view?.addOrderAddressSucceed()
        },
        onFailed = {
            this.view?.addOrderAddressFailed(it.message)
        }
    )

    init {
        view?.setPresenter(this)
    }

    override fun addOrderAddress(orderId: String, address: String) {
        EditAddressInfoRepo.addOrderAddress(orderId, address).subscribe(addOrderAddressObserver)
    }

    override fun getUserAddress() {
        EditAddressInfoRepo.getUserAddress().subscribe(getUserAddressObserver)
    }

    override fun saveAddressInfo(addressBody: AddressBody) {
        EditAddressInfoRepo.updateUserAddress(addressBody).subscribe(saveAddressInfoObserver)
    }

    override fun subscribe() {
        disposeContainer.b(saveAddressInfoObserver)
        disposeContainer.b(getUserAddressObserver)
        disposeContainer.b(addOrderAddressObserver)
    }

    override fun unsubscribe() {
        disposeContainer.a()
        // Cleared after the container call, so a response still in flight reaches a null view and
        // does nothing.
        view = null
    }
}
