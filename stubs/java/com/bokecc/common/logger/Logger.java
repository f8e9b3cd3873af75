// Stand-in for the CC SDK common library (not served): writes to logcat.
package com.bokecc.common.logger;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String text) {
        Log.d(tag, String.valueOf(text));
    }
}
