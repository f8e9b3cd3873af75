/*
 * Facade that forwards user-info and error logging calls, arguments unchanged, to one AliyunLogger
 * held for the life of the object, so callers never build the engine themselves.
 */
package com.syritra.qukeduo.log.manager

import android.content.Context
import com.syritra.qukeduo.log.callback.LogCallback
import com.syritra.qukeduo.log.sls.AliyunLogger
import java.util.HashMap

object LogManager {
    /**
     * Created once when LogManager is first accessed and shared by every method below.
     */
    private val engine = AliyunLogger()

    fun logUserInfo(logId: Int, log: Boolean, level: Int, userAgent: String, userChannelExt: String, line: Int, userChannelTime: String) {
        engine.logGoods(logId, log, level, userAgent, userChannelExt, line, userChannelTime)
    }

    /**
     * Variant carrying an optional content map and request time; either may be null and is passed
     * through as given.
     */
    fun logUserInfoWithParams(logId: Int, contentMap: HashMap<String, String>?, requestTime: String?, log: Boolean, level: Int, userAgent: String, userChannelExt: String, line: Int, userChannelTime: String) {
        engine.logGoods(logId, contentMap, requestTime, log, level, userAgent, userChannelExt, line, userChannelTime)
    }

    fun log(tag: String, message: String, exception: String, log: Boolean, level: Int, line: Int, context: Context) {
        engine.logError(tag, message, exception, log, level, line, context)
    }

    /**
     * Same as the overload above, plus an optional callback handed to the engine alongside the
     * other arguments.
     */
    fun log(tag: String, message: String, exception: String, log: Boolean, callback: LogCallback?, level: Int, line: Int, context: Context) {
        engine.logError(tag, message, exception, log, callback, level, line, context)
    }
}
