/*
 * Hosts the payment page: on start it creates one PaymentFragment, gives it a PaymentPresenter,
 * adds it to the activity and then sets the title.
 */
package com.syritra.qukeduo.homepage.payment

import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.homepage.R

class PaymentActivity : BaseActivity() {

    init {
        // this page ignores incoming events
        eventHandler { }
    }

    override fun start() {
        super.start()
        initFragment()
        titleBar.titleText = str(R.string.syritra_qukeduo_featured_class_tab_payment)
    }

    private fun initFragment() {
        // The created presenter is not stored here; the fragment only holds what arrives through
        // its setPresenter.
        PaymentPresenter(fragment)
        addFragmentToActivity(fragment)
    }

    private val fragment: PaymentFragment by lazy { PaymentFragment() }

}
