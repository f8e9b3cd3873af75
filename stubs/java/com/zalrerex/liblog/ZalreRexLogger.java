// Stand-in for the zalrerex live SDK's log library (not served): its static logger. Each entry goes
// to the library's own strategies: logcat, and the vendor's log server (ServerLogStrategy, which
// posts to LogConsts.URL).
package com.zalrerex.liblog;

import android.util.Log;

import com.zalrerex.liblog.logger.strategy.LogStrategy;
import com.zalrerex.liblog.logger.strategy.LogcatLogStrategy;
import com.zalrerex.liblog.logger.strategy.ServerLogStrategy;

public final class ZalreRexLogger {
    private static final String TAG = "ZalreRexLogger";
    private static final LogStrategy[] STRATEGIES = {new LogcatLogStrategy(), new ServerLogStrategy()};

    private ZalreRexLogger() {
    }

    public static void i(String message) {
        log(Log.INFO, message);
    }

    public static void e(String message) {
        log(Log.ERROR, message);
    }

    private static void log(int priority, String message) {
        for (LogStrategy strategy : STRATEGIES) {
            strategy.log(priority, TAG, String.valueOf(message));
        }
    }
}
