/*
 * Receives WeChat pay responses. Each incoming intent goes to the WeChat API, which calls back
 * onResp. onResp maps the error code onto the shared notify functions and then closes the activity
 * without a transition.
 */
package com.syritra.starpayqkd

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Description: 微信支付入口
 */
internal class WXPayActivity : Activity(), IWXAPIEventHandler {

    private lateinit var mWXAPI: IWXAPI
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mWXAPI = WXAPIFactory.createWXAPI(this, PayConfig.getWechatKey())
        mWXAPI.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent pointing at the latest result when this activity is reused.
        setIntent(intent)
        mWXAPI.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) = Unit

    override fun onResp(resp: BaseResp?) {
        // Null responses and responses other than pay responses return here, and the activity
        // stays open.
        if (resp==null||resp.type != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return
        }

        // An error code other than these three notifies nothing, but the activity still finishes.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> notifySuccess()// 0
            BaseResp.ErrCode.ERR_USER_CANCEL -> notifyCancel() // -2
            BaseResp.ErrCode.ERR_COMM -> notifyFailure(503, "支付失败") // -1
        }

        finishNoAnimation()
    }

    private fun finishNoAnimation() {
        finish()
        // Passing zero for both animations closes the screen with no visible transition.
        overridePendingTransition(0, 0)
    }
}
