/*
 * Writes info-level log lines under one fixed tag.
 */
package com.syritra.qukeduo.core.listview.base;

import android.util.Log;

public class LogUtil {
    public static void log(String msg) {
        Log.i("mmm", msg);
    }
}
