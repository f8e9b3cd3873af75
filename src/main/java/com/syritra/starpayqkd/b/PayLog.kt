/*
 * Routes payment log lines to Logcat under one tag, with errors written whatever the debug
 * setting.
 */
package com.syritra.starpayqkd.b

import android.util.Log
import com.syritra.starpayqkd.PayConfig

/**
 * 支付日志；info 只在调试模式输出
 */
object PayLog {

    private const val TAG = "StarPayQkd"

    fun info(msg: String) {
        if (PayConfig.isDebug()) Log.i(TAG, msg)
    }

    fun error(msg: String) {
        Log.e(TAG, msg)
    }
}
