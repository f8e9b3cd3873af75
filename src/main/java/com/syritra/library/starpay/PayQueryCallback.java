/*
 * Callback through which the payment page's business method calls reach the app; onReceiveMethod
 * forwards unchanged to query, so implementers need supply only query.
 */
package com.syritra.library.starpay;

/**
 * desc: 业务端（支付页面）通过 invokeBusinessNative 回传的方法调用
 */
public interface PayQueryCallback {
    void query(String methodName, String methodParam, PayMarker marker);

    default void onReceiveMethod(String methodName, String methodParam, PayMarker marker) {
        query(methodName, methodParam, marker);
    }
}
