/*
 * Hosts the order-confirmation fragment and passes it the cps and term id taken from the launching
 * intent. It also sets up its presenter, and forwards address results and WeChat pay-success
 * events to it. The pay-success event is what starts the fragment's order-status polling.
 */
package syritra.qukeduo.app.unit.confirmorder

import com.syritra.qukeduo.core.viewext.str
import syritra.qukeduo.app.R
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.network.base.AddressEvent
import syritra.qukeduo.app.unit.WXPaySucceedEvent

class ConfirmOrderActivity : BaseActivity() {

    private val fragment: ConfirmOrderFragment by lazy {
        ConfirmOrderFragment()
    }

    private fun addFragment() {
        fragment.apply {
            // A missing extra gives 0, and the fragment skips all action and user-agent reporting
            // when cps is not positive.
            cps = intent.getIntExtra("key_confirm_order_cps", 0)
            termId = intent.getStringExtra("key_confirmOrder_termId") ?: ""
            // The fragment's presenter field is assigned only through setPresenter, so this object
            // reaches it only by that call.
            ConfirmOrderPresenter(fragment)
            addFragmentToActivity(fragment)
        }
    }

    override fun start() {
        super.start()
        addFragment()
        titleBar.titleText = str(R.string.syritra_qukeduo_confirm_order_title_title)
    }

    init {
        eventHandler {
            super.handleEvent(it)
            when (it) {
                // 添加地址 回调
                is AddressEvent -> fragment.getUserAddressSucceed(it.address)
                is WXPaySucceedEvent -> fragment.startDownTimer()
            }
        }
    }
}
