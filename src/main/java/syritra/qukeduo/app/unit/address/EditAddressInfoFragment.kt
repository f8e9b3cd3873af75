/*
 * Shows the address form and reacts to presenter results. A save click stores the entered address,
 * clears both success flags and asks the presenter to save it. When an order id is set, it also
 * sends the address to the order as one string. The two replies can come back in either order.
 * Each success handler therefore sets its own flag and finishes the activity only once the other
 * flag is set.
 */
package syritra.qukeduo.app.unit.address

import app.ui.util.showToast
import app.ui.util.str
import org.jetbrains.anko.matchParent
import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.unit.UpdateAddressEvent

class EditAddressInfoFragment : BaseFragment(), EditAddressInfoContract.View {
    var orderId: String? = null
    private var presenter: EditAddressInfoContract.Presenter? = null
    private var addressBody: AddressBody? = null
    private var saveSucceeded = false
    private var orderAddressSucceeded = false
    private val layout by lazy {
        EditAddressInfoLayout().apply {
            // With an order id, fields such as name "A", phone "1" and the rest are sent joined by
            // single spaces, for example "A 1 P C D X".
            onSaveClick = {
                addressBody = it
                saveSucceeded = false
                orderAddressSucceeded = false
                presenter?.saveAddressInfo(it)
                orderId?.let { id ->
                    presenter?.addOrderAddress(
                        id, listOf(it.name, it.phone, it.province, it.city, it.district, it.detail)
                            .joinToString(" ")
                    )
                }
            }
        }
    }

    init {
        generateView {
            // With no context attached, no form view is added.
            context?.let {
                addView(layout.createView(it), android.view.ViewGroup.LayoutParams(matchParent, matchParent))
            }
        }
    }

    override fun setPresenter(presenter: EditAddressInfoContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * The presenter is subscribed before the saved address is requested, and it is unsubscribed in
     * onDestroy.
     */
    override fun start() {
        presenter?.apply {
            subscribe()
            getUserAddress()
        }
    }

    override fun getUserAddressSucceed(body: AddressBody?) {
        layout.initUserAddress(body)
    }

    override fun getUserAddressFailed(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun saveAddressInfoSucceed() {
        showToast(str(R.string.syritra_qukeduo_toast_save_succeed))
        // The event carries the address from the last save click.
        UpdateAddressEvent().run {
            addressBody = this@EditAddressInfoFragment.addressBody
            post()
        }
        // The screen closes once the save and, when opened for an order, the order address have
        // both succeeded.
        saveSucceeded = true
        if (orderId == null || orderAddressSucceeded) activity?.finish()
    }

    /**
     * The screen stays open, and the next save click clears both flags and sends both requests
     * again.
     */
    override fun saveAddressInfoFailed(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun addOrderAddressSucceed() {
        orderAddressSucceeded = true
        if (saveSucceeded) activity?.finish()
    }

    override fun addOrderAddressFailed(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.unsubscribe()
    }
}
