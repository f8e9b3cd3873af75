/*
 * Checks a prepay answer, stores its order id and passes the full payment page URL to the
 * UrlCallback; failures go through PayInfoFetcher.reportError.
 */
package com.syritra.library.starpay.pay;

import android.text.TextUtils;

import com.android.volley.Response;
import com.syritra.library.starpay.PayResultCallback;
import com.syritra.library.starpay.StarPay;
import com.syritra.library.starpay.b.ApiUrls;
import com.syritra.library.starpay.e.PayLog;
import com.syritra.library.starpay.request.PayInfoFetcher;

import org.json.JSONObject;

/**
 * desc: 预付信息请求回调
 */
public final class PayInfoSuccessListener implements Response.Listener {
    final PayInfoFetcher fetcher;
    final PayResultCallback payCallback;
    final PayInfoFetcher.UrlCallback urlCallback;

    public PayInfoSuccessListener(PayInfoFetcher fetcher, PayResultCallback payCallback,
                             PayInfoFetcher.UrlCallback urlCallback) {
        this.fetcher = fetcher;
        this.payCallback = payCallback;
        this.urlCallback = urlCallback;
    }

    @Override
    public void onResponse(Object response) {
        // Registered as a raw Listener, so the response must be cast; anything other than a
        // JSONObject would throw here.
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject == null) {
            PayInfoFetcher.reportError(501, "获取预付信息失败");
            PayLog.logError("jd response is null");
            return;
        }

        // optInt without a default reads a missing code as 0, so an answer lacking code passes
        // this check.
        int code = jsonObject.optInt("code");
        if (code != 0) {
            PayInfoFetcher.reportError(501, "获取预付信息失败");
            PayLog.logError("response code=" + code);
            return;
        }

        // With no payCallback the answer is accepted silently: neither a URL nor an error is
        // reported.
        if (payCallback != null) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                PayInfoFetcher.reportError(502, "预付信息参数错误");
                return;
            }
            // The order id is stored before the url check, so it is set even when error 502
            // follows.
            StarPay.setUserId(data.optString("outTradeNo"));

            if (!TextUtils.isEmpty(data.optString("url"))) {
                // A relative url such as pay/jd/abc becomes the base host plus /pay/jd/abc;
                // urlCallback must be non-null here.
                urlCallback.onUrlReady(ApiUrls.baseUrl() + "/" + data.optString("url"));
            } else {
                PayInfoFetcher.reportError(502, "预付信息参数错误");
            }
        }
    }
}
