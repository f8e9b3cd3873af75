/*
 * Resolves a named subfolder path under the app's cache directory, using the external cache when
 * external storage is mounted and the internal cache otherwise.
 */
package com.syritra.qukeduo.log.core

import android.os.Environment
import com.blankj.utilcode.util.Utils
import java.io.File

object LogDirectory {
    fun getLogcatDir(): String {
        return getDirPath("logcat")
    }

    fun getTempDir(): String {
        return getDirPath("temp")
    }

    fun getDirPath(dirName: String): String {
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            // externalCacheDir is forced non-null here, so a null value throws instead of falling
            // back to the internal cache.
            val dirPath = Utils.getApp().externalCacheDir!!.absolutePath + File.separator + dirName
            val file = File(dirPath)
            if (!file.exists()) {
                // Only the parent is created; the named folder itself is left for callers such as
                // FileLogHandler, which makes it with mkdirs.
                file.parentFile!!.mkdirs()
            }
            file.absolutePath
        } else {
            val dirPath = Utils.getApp().cacheDir.absolutePath + File.separator + dirName
            val file = File(dirPath)
            if (!file.exists()) {
                file.parentFile!!.mkdirs()
            }
            file.absolutePath
        }
    }
}
