package com.syritra.library.starpay.webview;

/**
 * desc: webview 内支付流程完成的回调
 */
public interface EndPayCallback {
    /**
     * 当支付开始
     */
    void onPayStart(String orderId, String charge);

    /**
     * 当支付完成的时候
     */
    void onPayEnd(String orderId, String result);
}
