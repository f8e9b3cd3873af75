/*
 * Starts a WeChat payment from a JSON string of fields prepared by the server. Construction
 * creates the API client with the configured app id and registers it. pay parses and checks the
 * fields, then sendRequest builds a PayReq and sends it. The outcome comes back later through
 * WXPayActivity, so this class reports only input errors itself.
 */
package com.syritra.starpayqkd.a

import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.syritra.starpayqkd.PayConfig
import com.syritra.starpayqkd.b.PayLog
import com.syritra.starpayqkd.notifyFailure
import org.json.JSONObject

/**
 *  描述： 微信支付类
 */
class WeChatPayer(context: Context) {

    companion object

    /**
     * The app id is read from PayConfig once, here. Changing the key afterwards does not affect an
     * existing instance.
     */
    private val api: IWXAPI = WXAPIFactory.createWXAPI(context,
            PayConfig.getWechatKey(), true)

    init {
        api.registerApp(PayConfig.getWechatKey())
    }

    fun pay(payParam: String?) {

        // A null string reports code 501. Text that is not valid JSON throws a JSONException from
        // the constructor below.
        if (payParam == null) {
            notifyFailure(501, "获取预付信息失败")
            PayLog.info("支付参数为空")
            return
        }

        val payRequest = JSONObject(payParam)
        PayLog.info(payRequest.toString())

        // optString yields an empty string for a missing key, and the check below treats that as
        // absent.
        val partnerId = payRequest.optString("partnerid")
        val prepayId = payRequest.optString("prepayid")
        val packageValue = payRequest.optString("package")
        val nonceStr = payRequest.optString("noncestr")
        val timeStamp = payRequest.optString("timestamp")
        val sign = payRequest.optString("paySign")
        val appId = payRequest.optString("appid")
        val outTradeNo = payRequest.optString("outTradeNo")

        // Six fields must be non-empty, otherwise code 502 is reported. appid and outTradeNo are
        // not part of this check, so they may pass through empty.
        if (partnerId.isNullOrEmpty() || prepayId.isNullOrEmpty() || packageValue.isNullOrEmpty()
                || nonceStr.isNullOrEmpty() || timeStamp.isNullOrEmpty()
                || sign.isNullOrEmpty()) {

            notifyFailure(502, "预付信息参数错误")
            PayLog.info("支付参数为空")
            return
        }

        sendRequest(partnerId, prepayId, packageValue, nonceStr, timeStamp, sign,
                appId, outTradeNo)
    }

    /**
     * 发送微信支付请求
     *
     * @param sign         服务器生成的完整sign
     * @param partnerId    服务器返回的partenerId
     * @param prepayId     服务器返回的prepayId
     * @param nonceStr     服务器返回的nonceStr
     * @param timestamp    服务器返回的timeStamp
     * @param packageValue 服务器返回的扩展字段
     */
    fun sendRequest(partnerId: String, prepayId: String, packageValue: String,
                    nonceStr: String, timestamp: String, sign: String,
                    appId: String, outTradeNo: String) {
        // Each field is copied as received. The sign must match these exact values, so none of
        // them is altered.
        val request = PayReq().also {
            // 商家向财付通申请的商家id
            it.partnerId = partnerId
            // 预支付订单
            it.prepayId = prepayId
            // 随机串，防重发
            it.nonceStr = nonceStr
            // 时间戳，防重发
            it.timeStamp = timestamp
            // 商家根据财付通文档填写的数据和签名
            it.packageValue = packageValue
            // 商家根据微信开放平台文档对数据做的签名
            it.sign = sign
            // 应用ID
            it.appId = appId
        }

        // The result of this request reaches WXPayActivity.onResp, which notifies the shared
        // callback.
        api.sendReq(request)
    }
}
