/*
 * Hosts the address edit screen: it sets the title, creates the fragment, wires a presenter to it
 * and adds it to the activity.
 */
package com.syritra.qukeduo.biz.personal.address

import com.syritra.qukeduo.core.viewext.str

class EditAddressInfoActivity : com.syritra.qukeduo.basebusiness.module.BaseActivity() {

    override fun start() {
        super.start()
        setupFragment()
        titleBar.titleText = str(com.syritra.qukeduo.biz.personal.R.string.syritra_qukeduo_personal_edit_address_title_title)
    }

    private fun setupFragment() {
        val fragment = com.syritra.qukeduo.biz.personal.address.EditAddressInfoFragment()
        // This is null when the intent lacks this extra, and then the fragment closes after a
        // single successful save.
        fragment.addressId = intent.getStringExtra("key_my_order_add_address")
        com.syritra.qukeduo.biz.personal.address.AddressEditPresenter(fragment)
        addFragmentToActivity(fragment)
    }
}
