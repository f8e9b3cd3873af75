package com.syritra.qkd.push

import android.util.Log

internal object PushUtils {
    // Maps a push platform code to its vendor name; unknown codes fall back to "jpush".
    internal fun vendorName(platform: Int?): String {
        return when (platform) {
            6 -> "asus"
            2 -> "huawei"
            1 -> "xiaomi"
            4 -> "oppo"
            5 -> "vivo"
            3 -> "meizu"
            8 -> "fcm"
            else -> "jpush"
        }
    }

    internal fun logInfo(msg: String) {
        Log.i("qkd_push", "qkd_push、$msg")
    }

    /**
     * Only the exception message is logged, not the stack trace.
     */
    internal fun logError(e: Exception) {
        Log.e("qkd_push", "qkd_push、${e.message}")
    }
}
