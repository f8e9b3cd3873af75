/*
 * Hosts the order list screen: start attaches one lazily made fragment wired to its presenter and
 * sets the title, and any address event makes that fragment reload its orders.
 */
package syritra.qukeduo.app.unit.myorder

import syritra.qukeduo.app.R
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.network.base.AddressEvent
import com.syritra.qukeduo.core.viewext.str

class MyOrderActivity : BaseActivity() {

    init {
        eventHandler {
            when (it) {
                is AddressEvent -> fragment.refreshOrder()
            }
        }
    }

    private val fragment by lazy { MyOrderFragment() }

    private fun addFragment() {
        // The returned presenter is not kept here; the fragment only receives one through
        // setPresenter.
        MyOrderPresenter(fragment)

        addFragmentToActivity(fragment)
    }

    override fun start() {
        super.start()
        addFragment()
        titleBar.titleText = str(R.string.my_order)
    }
}
