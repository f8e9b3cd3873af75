/*
 * Receives WeChat pay results and reports them to the pay library. In debug config it calls the
 * starpayqkd notify helpers. Otherwise it records a StatusInfo with StarPay and tells PayManager's
 * pending callback, or for success polls the current order. Non-pay responses return before
 * finishPayFlow, so only pay responses close the activity.
 */
package syritra.qukeduo.app.wxapi

import android.content.Intent
import android.text.TextUtils
import com.syritra.library.starpay.OrderPoller
import com.syritra.library.starpay.StarPay
import com.syritra.library.starpay.b.StatusInfo
import com.syritra.library.starpay.e.PayLog
import com.syritra.library.starpay.request.PayManager
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.starpayqkd.PayConfig
import com.syritra.starpayqkd.notifyCancel
import com.syritra.starpayqkd.notifyFailure
import com.syritra.starpayqkd.notifySuccess
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import syritra.qukeduo.app.R
import syritra.qukeduo.app.application.NApplication

class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        NApplication.wxApi.handleIntent(intent, this)
    }

    override fun start() {
        // Dispatches the result in the launch intent to onResp.
        NApplication.wxApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {

    }

    override fun onResp(resp: BaseResp) {
        if (PayConfig.isDebug()) {
            // only pay responses are handled
            if (resp.type != 5) return
            // Error codes other than these three notify nothing, but finishPayFlow still runs.
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> notifySuccess() //支付成功
                BaseResp.ErrCode.ERR_USER_CANCEL -> notifyCancel() // 取消支付
                BaseResp.ErrCode.ERR_COMM -> notifyFailure(503, "") //支付失败
            }
        } else {
            if (resp.type != 5) return
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    // WeChat's OK is not treated as final. Without a current order id it reports
                    // error 504; otherwise it polls the order.
                    val orderId: String = PayManager.currentOrderId
                    if (TextUtils.isEmpty(orderId)) {
                        notifyPayError(504, "")
                    } else {
                        // Unlike the error and cancel paths, this one does not clear the pending
                        // callback; it is passed to the poller.
                        notifyPaySuccess(orderId)
                    }
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    PayLog.logDebug("")
                    notifyPayCancelled()
                }
                BaseResp.ErrCode.ERR_COMM -> { //支付失败
                    PayLog.logDebug("")
                    notifyPayError(503, "")
                }
            }
        }
        finishPayFlow()
    }

    private fun finishPayFlow() {
        // The manager is released only in debug config.
        if (PayConfig.isDebug()) {
            PayManager.release()
        }
        finish()
        // No enter animation; exit_act plays as this activity leaves.
        overridePendingTransition(
            0,
            R.anim.exit_act
        )
    }

    private fun notifyPaySuccess(orderId: String) {
        OrderPoller.startPolling(
            orderId, PayManager.pendingCallback
        )
    }

    /**
     * Records the status, then calls onFailure once and clears the callback so a later result
     * cannot reach it again.
     */
    private fun notifyPayError(errorCode: Int, msg: String) {
        StarPay.setParams(
            StatusInfo.create(
                errorCode,
                msg
            )
        )
        if (null != PayManager.pendingCallback) {
            PayManager.pendingCallback?.onFailure(errorCode, msg)
            PayManager.clearPendingCallback()
        }
    }

    private fun notifyPayCancelled() {
        // Status code 1 is recorded for cancellation, and the callback is then cleared the same
        // way as on error.
        StarPay.setParams(
            StatusInfo.create(
                1,
                ""
            )
        )
        if (null != PayManager.pendingCallback) {
            PayManager.pendingCallback?.onCancel()
            PayManager.clearPendingCallback()
        }
    }
}
