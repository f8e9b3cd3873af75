/*
 * Maps a failed prepay request to an error code and message and reports them through the static
 * PayInfoFetcher.reportError.
 */
package com.syritra.library.starpay.pay;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syritra.library.starpay.e.PayLog;
import com.syritra.library.starpay.request.PayInfoFetcher;

/**
 * desc: 预付信息请求错误
 */
public final class PayInfoErrorListener implements Response.ErrorListener {

    final PayInfoFetcher fetcher;

    public PayInfoErrorListener(PayInfoFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        int errorCode;
        String errorMsg;
        // No HTTP answer gives -1 网络异常; an HTTP answer of any status gives 999 内部错误 and logs that
        // status, the same mapping AliPayErrorListener uses.
        if (error.networkResponse == null) {
            errorCode = -1;
            errorMsg = "网络异常";
        } else {
            errorCode = 999;
            errorMsg = "内部错误";
            PayLog.logError("Http status:" + error.networkResponse.statusCode);
        }
        PayInfoFetcher.reportError(errorCode, errorMsg);
        PayLog.logError(error.toString());
    }
}
