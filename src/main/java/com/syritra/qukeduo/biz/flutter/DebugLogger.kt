/*
 * Writes info-level messages to logcat under one shared debug tag.
 */
package com.syritra.qukeduo.biz.flutter

import android.util.Log

object DebugLogger {
    fun log(msg :String){
        Log.i("FlutterDebug",msg)
    }
}
