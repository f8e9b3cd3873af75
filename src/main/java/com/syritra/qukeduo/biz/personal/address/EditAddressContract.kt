/*
 * Declares the presenter and view roles for editing an address: the view forwards load, save and
 * order-text requests to the presenter, and the presenter reports results back through the view
 * callbacks.
 */
package com.syritra.qukeduo.biz.personal.address

import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView
import com.syritra.qukeduo.network.base.AddressBody

interface EditAddressContract {
    interface Presenter : BasePresenter {

        fun loadAddress()

        fun saveAddress(addressBody:AddressBody)

        fun updateAddressText(id: String, text: String)
    }

    interface View2 : BaseView<Presenter> {

        fun showSaveSuccess()

        fun showAddress(body: AddressBody?)

        fun showMessage(message: String)

        fun hideLoading5()

        fun showLoadError(message: String)

        fun showSaveError(message: String)

    }
}
