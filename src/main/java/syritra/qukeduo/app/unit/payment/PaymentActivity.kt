/*
 * Hosts the payment list screen: on start it builds the fragment with its presenter, attaches it
 * and sets the title text.
 */
package syritra.qukeduo.app.unit.payment

import app.ui.util.str
import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseActivity

class PaymentActivity : BaseActivity() {

    private val fragment: PaymentFragment by lazy { PaymentFragment() }

    init {
        eventHandler { }
    }

    private fun addFragment() {
        // The presenter object is not kept here; the fragment gets one only through setPresenter.
        PaymentPresenter(fragment)

        addFragmentToActivity(fragment)
    }

    override fun start() {
        super.start()
        addFragment()

        titleBar.setTitleText(str(R.string.syritra_qukeduo_featured_class_tab_payment))
    }
}
