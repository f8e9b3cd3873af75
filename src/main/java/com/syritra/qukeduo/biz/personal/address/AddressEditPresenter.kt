/*
 * Runs the address edit screen by sending AddressApi calls and passing each result to the view
 * through one of three MyObserver instances. Loading goes to showAddress, saving to
 * showSaveSuccess or showSaveError, and the text update to hideLoading5 or showSaveError. The
 * constructor registers this presenter with the view. subscribe adds the observers to a
 * CompositeDisposable, and unsubscribe disposes them and drops the view.
 */
package com.syritra.qukeduo.biz.personal.address

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.biz.personal.api.AddressApi
import com.syritra.qukeduo.network.base.AddressBody
import com.syritra.qukeduo.network.client.MyObserver
import io.reactivex.disposables.CompositeDisposable

class AddressEditPresenter(view: EditAddressContract.View2?) : EditAddressContract.Presenter {

    /**
     * This is nullable and set to null in unsubscribe. Each observer reaches it through ?. so any
     * result that arrives after that is dropped.
     */
    private var view: EditAddressContract.View2? = view

    private val disposables: CompositeDisposable = CompositeDisposable()

    private val fetchAddressObserver = MyObserver<AddressBody>(
        dataHandler = {
            this.view?.showAddress(it)
        },
        errorHandler = {
            this.view?.showMessage(it.message)
        }
    )

    private val saveAddressObserver = MyObserver<UtilsNamespace>(
        dataHandler = {
            this.view?.showSaveSuccess()
        },
        errorHandler = {
            this.view?.showSaveError(it.message)
        }
    )

    private val updateAddressObserver = MyObserver<UtilsNamespace>(
        dataHandler = {
            this.view?.hideLoading5()
        },
        errorHandler = {
            this.view?.showSaveError(it.message)
        }
    )

    init {
        // Links the view back to this presenter as soon as it is built. A null view skips this.
        view?.setPresenter(this)
    }

    override fun subscribe() {
        disposables.apply {
            add(saveAddressObserver)
            add(fetchAddressObserver)
            add(updateAddressObserver)
        }
    }

    override fun unsubscribe() {
        // clear disposes every observer that subscribe added, and the view reference is released
        // after that.
        disposables.clear()
        view = null
    }

    override fun saveAddress(addressBody: AddressBody) {
        // The body goes out through AddressApi.updateAddress, not addAddress.
        AddressApi.updateAddress(addressBody).subscribe(saveAddressObserver)
    }

    override fun loadAddress() {
        AddressApi.getAddress().subscribe(fetchAddressObserver)
    }

    override fun updateAddressText(orderId: String, address: String) {
        // The order id and address text go through AddressApi.addAddress.
        AddressApi.addAddress(orderId, address).subscribe(updateAddressObserver)
    }
}
