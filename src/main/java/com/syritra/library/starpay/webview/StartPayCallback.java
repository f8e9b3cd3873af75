/*
 * Receives a JD payment redirect URL together with the data of the bridge call that started it.
 */
package com.syritra.library.starpay.webview;

public interface StartPayCallback {
    void onStartPay(String url, String uniqueKey, String methodParam, String callbackId);
}
