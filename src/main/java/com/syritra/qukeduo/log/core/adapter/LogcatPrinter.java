/*
 * Writes each message to Android logcat, substituting "NO_TAG" for a null tag. A null message
 * throws a NullPointerException.
 */
package com.syritra.qukeduo.log.core.adapter;

import android.util.Log;
import com.syritra.qukeduo.log.core.LogUtils;
import com.syritra.qukeduo.log.core.api.LogSink;

/**
 * write all log into android logcat.
 *
 */

public class LogcatPrinter implements LogSink {

    @Override
    public void println(int priority, String tag, String message) {
        LogUtils.requireNonNull(message);
        if (tag == null) {
            tag = "NO_TAG";
        }
        Log.println(priority, tag, message);
    }
}
