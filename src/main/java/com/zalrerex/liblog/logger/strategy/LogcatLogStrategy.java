/*
 * Writes each log entry to the Android system log through Log.println.
 */
package com.zalrerex.liblog.logger.strategy;

import android.util.Log;

import com.zalrerex.liblog.logger.Utils;

/**
 * Android API 打印日志策略
 */

public class LogcatLogStrategy implements LogStrategy {

    static final String DEFAULT_TAG = "NO_TAG";

    @Override
    public void log(int priority, String tag, String message) {
        Utils.checkNotNull(message);
        // A null tag falls back to DEFAULT_TAG, so the system log always receives a tag.
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, message);
    }
}
