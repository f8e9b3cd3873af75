/*
 * Writes SDK messages to logcat under one tag; String.valueOf means a null message is logged as
 * null instead of failing.
 */
package com.syritra.library.starpay.e;

import android.util.Log;

/**
 * desc: 支付 SDK 日志
 */
public final class PayLog {
    private static final String TAG = "StarPay";

    private PayLog() {
    }

    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
