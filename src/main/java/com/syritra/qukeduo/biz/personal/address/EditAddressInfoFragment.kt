/*
 * Shows an address form, loads the current address through the presenter on start and saves each
 * address the form reports as picked. When addressId is set, the picked address is also sent as
 * one space-joined text for that id. The screen then closes only after both confirmations arrive,
 * in either order. A successful save also broadcasts an AddressEvent with the picked address.
 */
package com.syritra.qukeduo.biz.personal.address

import android.view.ViewGroup
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.network.base.AddressBody
import com.syritra.qukeduo.network.base.AddressEvent
import org.jetbrains.anko.matchParent

class EditAddressInfoFragment : com.syritra.qukeduo.basebusiness.module.BaseFragment(), EditAddressContract.View2 {
    private val layout: AddressEditView by lazy {
        AddressEditView().apply {
            // Save the picked address; when an order's address is being edited, also send it as text
            onAddressSelected = {
                address = it
                saved = false
                orderAddressSaved = false
                presenter?.saveAddress(it)

                if (addressId != null) {
                    val text = listOf(it.name, it.phone, it.province, it.city, it.district, it.detail).joinToString(" ")
                    presenter?.updateAddressText(addressId!!, text)
                }

            }
        }
    }

    private var address: AddressBody? = null
    /**
     * Set by showSaveSuccess and cleared on each pick; hideLoading5 checks it to decide whether to
     * finish.
     */
    private var saved = false
    /**
     * Set by hideLoading5 and cleared on each pick; showSaveSuccess checks it when addressId is
     * present.
     */
    private var orderAddressSaved = false

    private var presenter: EditAddressContract.Presenter? = null

    var addressId: String? = null

    override fun setPresenter(presenter: EditAddressContract.Presenter) {
        this.presenter = presenter
    }

    override fun start() {
        presenter?.run {
            subscribe()
            loadAddress()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the subscribe call made in start.
        presenter?.unsubscribe()
    }

    override fun showAddress(body: AddressBody?) {
        layout.bindAddress(body)
    }

    override fun showMessage(message: String) {
        toast(message)
    }

    override fun showSaveSuccess() {
        toast(str(com.syritra.qukeduo.biz.personal.R.string.syritra_qukeduo_toast_save_succeed))

        AddressEvent().apply { this.address = this@EditAddressInfoFragment.address }.send()
        // With an order, the screen closes once its address has been saved too.
        saved = true
        // Without an addressId the first successful save finishes the activity; with one, it
        // finishes only if hideLoading5 came first.
        if (addressId == null || orderAddressSaved) activity?.finish()
    }

    override fun showLoadError(message: String) {
        toast(message)
    }

    override fun showSaveError(message: String) {
        toast(message)
    }

    override fun hideLoading5() {
        // Whichever of this and showSaveSuccess arrives second finishes the activity.
        orderAddressSaved = true
        if (saved) activity?.finish()
    }

    init {
        generateView {
            context?.let {
                addView(
                    layout.createView(it),
                    ViewGroup.LayoutParams(matchParent, matchParent)
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
