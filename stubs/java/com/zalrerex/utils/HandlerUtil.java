// Stand-in for the zalrerex live SDK (not served): posts work to the main thread.
package com.zalrerex.utils;

import android.os.Handler;
import android.os.Looper;

public final class HandlerUtil {
    private static Handler mainHandler;

    private HandlerUtil() {
    }

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** Runs at once when already on the main thread, otherwise posts. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }
}
