package com.syritra.qukeduo.basebusiness.report

import android.content.Context
import com.syritra.qukeduo.log.callback.LogCallback
import com.syritra.qukeduo.log.manager.LogManager
import com.syritra.qukeduo.storage.user.UserCache
import java.util.HashMap

/**
 * Sends error reports and action logs through LogManager, tagged with the cached user's id and
 * channel. init decides whether they go to the test log stores.
 */
class ErrorReporter private constructor() {

    private var isTest = false

    fun init(isTest: Boolean) {
        this.isTest = isTest
    }

    /**
     * A native-side error; callback hears whether it was posted.
     */
    fun report(tag: String, message: String, exception: String, callback: LogCallback?, context: Context) {
        LogManager.log(tag, message, exception, isTest, callback, UserCache.getId(), UserCache.getChannel(), context)
    }

    /**
     * An error from the Flutter side, posted without a callback.
     */
    fun report(tag: String?, message: String?, exception: String, context: Context) {
        LogManager.log(tag.toString(), message.toString(), exception, isTest, UserCache.getId(), UserCache.getChannel(), context)
    }

    fun reportTermUserAgent(productId: Int, userAgent: String) {
        LogManager.logUserInfo(
            productId, isTest, UserCache.getId(), userAgent,
            UserCache.channelExt ?: "", UserCache.getChannel(), UserCache.channelTime ?: ""
        )
    }

    /**
     * params are written into the log beside the fixed fields; logName picks the log store.
     */
    fun reportActionLog(productId: Int, params: HashMap<String, String>, logName: String, userAgent: String) {
        LogManager.logUserInfoWithParams(
            productId, params, logName, isTest, UserCache.getId(), userAgent,
            UserCache.channelExt ?: "", UserCache.getChannel(), UserCache.channelTime ?: ""
        )
    }

    companion object {
        @JvmField
        val instance = ErrorReporter()

        @JvmStatic
        fun getInstance(): ErrorReporter = instance
    }
}
