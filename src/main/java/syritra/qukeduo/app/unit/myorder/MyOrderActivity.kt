package syritra.qukeduo.app.unit.myorder

import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseActivity
import syritra.qukeduo.app.unit.UpdateAddressEvent
import app.ui.util.str

class MyOrderActivity : BaseActivity() {

    init {
        // An address update raised elsewhere reloads the order list through the fragment.
        eventHandler {
            when (it) {
                is UpdateAddressEvent -> fragment.refreshOrder()
            }
        }
    }

    /**
     * Lazy, so the event handler and addFragment use the same fragment instance.
     */
    private val fragment by lazy { MyOrderFragment() }

    private fun addFragment() {
        // The presenter object is not stored here.
        MyOrderPresenter(fragment)

        addFragmentToActivity(fragment)
    }

    override fun start() {
        super.start()
        addFragment()
        titleBar.setTitleText(str(R.string.my_order))
    }
}
