/*
 * Turns a failed Alipay prepay request into an error reported through AliPayHandler.
 */
package com.syritra.library.starpay.pay;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syritra.library.starpay.e.PayLog;
import com.syritra.library.starpay.request.AliPayHandler;

/**
 * desc: 支付宝预付信息请求错误
 */
public final class AliPayErrorListener implements Response.ErrorListener {
    final AliPayHandler handler;

    public AliPayErrorListener(AliPayHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // No network response means the request got no HTTP answer, reported as -1; any HTTP
        // answer, such as a 500, becomes 999 with its status logged.
        if (error.networkResponse == null) {
            handler.notifyError(-1, "网络异常");
        } else {
            handler.notifyError(999, "内部错误");
            PayLog.logError("Http status:" + error.networkResponse.statusCode);
        }
        PayLog.logError(error.toString());
    }
}
