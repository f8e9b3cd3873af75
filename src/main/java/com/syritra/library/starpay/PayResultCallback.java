/*
 * Outcome callback for one payment: implementers supply onSuccess, onError and onResult, and the
 * two default methods are aliases that forward to them.
 */
package com.syritra.library.starpay;

/**
 * desc: 支付结果回调。onSuccess 表示流程结束但未付款（取消），onResult 带回已支付的订单号
 */
public interface PayResultCallback {
    void onSuccess();

    void onError(int code, String msg);

    void onResult(String orderId);

    /**
     * 取消，同 onSuccess
     */
    default void onCancel() {
        onSuccess();
    }

    /**
     * 失败，同 onError
     */
    default void onFailure(int code, String msg) {
        onError(code, msg);
    }
}
