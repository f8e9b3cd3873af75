// Stand-in for the zalrerex live SDK (not served): its logger, writing to logcat.
package com.zalrerex.sdk.log;

import android.util.Log;

public final class ZalreRexLogger {
    private static final String TAG = "ZalreRexSdk";

    private ZalreRexLogger() {
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
