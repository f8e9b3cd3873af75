/*
 * Handles the Alipay prepay answer: it checks the answer, stores the order id and starts the
 * Alipay payment through AliPayHandler.
 */
package com.syritra.library.starpay.pay;

import android.text.TextUtils;

import com.android.volley.Response;
import com.syritra.library.starpay.StarPay;
import com.syritra.library.starpay.e.PayLog;
import com.syritra.library.starpay.request.AliPayHandler;

import org.json.JSONObject;

/**
 * desc: 支付宝预付信息请求回调
 */
public final class AliPaySuccessListener implements Response.Listener<JSONObject> {
    final AliPayHandler handler;

    public AliPaySuccessListener(AliPayHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResponse(JSONObject response) {
        // A missing code reads as -1, so only an explicit 0 passes.
        if (response == null || response.optInt("code", -1) != 0) {
            handler.notifyError(501, "获取预付信息失败");
            PayLog.logError("ali prepay response=" + response);
            return;
        }
        JSONObject data = response.optJSONObject("data");
        String payUrl = data == null ? "" : data.optString("payUrl");
        // A missing data object and an empty payUrl both end as error 502.
        if (TextUtils.isEmpty(payUrl)) {
            handler.notifyError(502, "预付信息参数错误");
            return;
        }
        String orderId = data.optString("outTradeNo");
        // Stored before paying, so a later success status reports this order id.
        StarPay.setUserId(orderId);
        // The payUrl value is handed to Alipay as the order string.
        handler.pay(payUrl, orderId);
    }
}
