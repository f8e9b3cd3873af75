/*
 * Logs the value returned by each script the bridge evaluates in its web view, casting it to
 * String first.
 */
package com.syritra.library.starpay.webview;

import android.webkit.ValueCallback;

import com.syritra.library.starpay.e.PayLog;

class EvaluateCallback implements ValueCallback {
    final StarWebViewBridge bridge;

    EvaluateCallback(StarWebViewBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onReceiveValue(Object value) {
        PayLog.logDebug((String) value);
    }
}
