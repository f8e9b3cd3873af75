/*
 * Hosts the address edit screen by building its fragment, giving it the order id from the intent,
 * and wiring a presenter to it.
 */
package syritra.qukeduo.app.unit.address

import app.ui.util.str
import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseActivity

class EditAddressInfoActivity : BaseActivity() {
    public override fun start() {
        super.start()
        addFragment()
        titleBar.setTitleText(str(R.string.syritra_qukeduo_edit_address_title_title))
    }

    private fun addFragment() {
        val fragment = EditAddressInfoFragment()
        // This is null when no order id was passed, so the fragment then only saves the address.
        fragment.orderId = intent.getStringExtra("key_my_order_add_address")
        EditAddressInfoPresenter(fragment)
        addFragmentToActivity(fragment)
    }
}
