// Stand-in for the absent classes of the vodplayer wrapper (com.example.vodplayer, partly in the
// tree): the wrapper's log lines.
package com.example.vodplayer.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "vodplayer";

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
