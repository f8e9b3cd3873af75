package com.syritra.qukeduo.dialog.login.mvp

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * Holds the app's IWXAPI, which NApplication registers at start, and sends the WeChat login and
 * subscribe requests through it.
 */
object WeChatLoginHelper {
    lateinit var lWxApi: IWXAPI
        private set

    fun setApi(api: IWXAPI) {
        lWxApi = api
    }

    fun sendReq(req: BaseReq): Boolean = lWxApi.sendReq(req)
}
