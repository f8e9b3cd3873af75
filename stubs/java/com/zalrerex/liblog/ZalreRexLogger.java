// Stand-in for the zalrerex live SDK's log library (not served): its static logger, writing to logcat.
package com.zalrerex.liblog;

import android.util.Log;

public final class ZalreRexLogger {
    private static final String TAG = "ZalreRexLogger";

    private ZalreRexLogger() {
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
