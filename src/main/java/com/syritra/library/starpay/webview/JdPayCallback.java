/*
 * Turns the outcome of a polled JD payment into a JavaScript reply and runs it in the bridge's web
 * view. Each of the three outcomes builds a one-entry orderId map and passes it, with the stored
 * uniqueKey and callbackId, to JsScriptBuilder.buildCallScript, so the page can match the reply to
 * its original call. If the weakly held web view has already been collected, the reply is dropped.
 */
package com.syritra.library.starpay.webview;

import com.syritra.library.starpay.PayResultCallback;
import com.syritra.library.starpay.StarPay;
import com.syritra.library.starpay.d.JsScriptBuilder;
import com.syritra.library.starpay.e.PayLog;

import java.util.HashMap;
import java.util.Map;

class JdPayCallback implements PayResultCallback {
    final String uniqueKey;
    final StarWebViewBridge bridge;
    final String callbackId;

    JdPayCallback(StarWebViewBridge bridge, String uniqueKey, String callbackId) {
        this.bridge = bridge;
        this.uniqueKey = uniqueKey;
        this.callbackId = callbackId;
    }

    @Override
    public void onSuccess() {
        PayLog.logDebug("jd_pay===cancel");
        // onSuccess is sent to the page as code 1 with a cancel message, and on this path and on
        // onError the orderId comes from StarPay.getUserId(), not from the caller.
        String orderId = StarPay.getUserId();
        Map<String, String> map2 = new HashMap<>();
        map2.put("orderId", orderId);
        String result = JsScriptBuilder.buildCallScript(uniqueKey, callbackId, 1, "支付取消", map2);
        // The view is read at reply time because polling can end after the page is gone.
        final StarWebView webView = bridge.viewRef.get();
        if (webView != null) {
            webView.evaluateJavascript(result, new EvaluateCallback(bridge));
        }
    }

    @Override
    public void onError(int code, String msg) {
        PayLog.logError("jd_pay===fail===" + msg + "===" + msg);
        String orderId = StarPay.getUserId();
        Map<String, String> map2 = new HashMap<>();
        map2.put("orderId", orderId);
        String result = JsScriptBuilder.buildCallScript(uniqueKey, callbackId, code, msg, map2);
        final StarWebView webView = bridge.viewRef.get();
        if (webView != null) {
            webView.evaluateJavascript(result, new EvaluateCallback(bridge));
        }
    }

    @Override
    public void onResult(String orderId) {
        PayLog.logDebug("jd_pay==success==" + orderId);
        Map<String, String> map2 = new HashMap<>();
        map2.put("orderId", orderId);
        // Code 0 marks success, and only this path sends the orderId handed in by the caller.
        String result = JsScriptBuilder.buildCallScript(uniqueKey, callbackId, 0, "成功", map2);
        final StarWebView webView = bridge.viewRef.get();
        if (webView != null) {
            webView.evaluateJavascript(result, new EvaluateCallback(bridge));
        }
    }
}
