/*
 * Reports whether the calling thread runs the main looper.
 */
package video.plugin.app.qukeduo.syritra.qkd_audio_recorder

import android.os.Looper

/**
 * 判断是否在主线程 主要用于验证调用链是否在主线程。
 */
object MainThreadChecker {
    fun isMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }
}
