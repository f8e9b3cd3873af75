package com.syritra.library.starpay.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syritra.library.starpay.e.PayLog;

/**
 * desc: 预付信息请求错误
 */
final class JdPrepayErrorListener implements Response.ErrorListener {

    final PayInfoFetcher fetcher;

    JdPrepayErrorListener(PayInfoFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        int errorCode;
        String errorMsg;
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
