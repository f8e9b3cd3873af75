/*
 * Reports a payment error: the code and message are saved through StarPay.setParams, then passed
 * to the static payListener if one is set. The listener is cleared afterwards, so it hears at most
 * one error until it is set again.
 */
package com.syritra.library.starpay.request;

import android.content.Context;

import com.syritra.library.starpay.PayResultCallback;
import com.syritra.library.starpay.StarPay;
import com.syritra.library.starpay.b.StatusInfo;

/**
 * desc: 获取京东支付信息
 */
public final class PayInfoFetcher {
    public static PayResultCallback payListener;
    public Context context;

    public interface UrlCallback {
        void onUrlReady(String url);
    }

    public PayInfoFetcher(Context context) {
        this.context = context;
    }

    public static void reportError(int errorCode, String errorMessage) {
        StarPay.setParams(StatusInfo.create(errorCode, errorMessage));
        if (payListener != null) {
            payListener.onError(errorCode, errorMessage);
            payListener = null;
        }
    }
}
