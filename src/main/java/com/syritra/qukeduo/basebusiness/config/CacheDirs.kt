/*
 * Resolves named cache subdirectories under the app's cache location and creates them on demand.
 */
package com.syritra.qukeduo.basebusiness.config

import android.os.Environment

import com.blankj.utilcode.util.Utils

import java.io.File

object CacheDirs {

    /**
     * @return absolute path 临时文件夹 
     */
    val tempDirectory: String
        get() = getDirectory("temp")

    /**
     * Uses the external cache directory when external storage reports MEDIA_MOUNTED, otherwise the
     * internal cache directory. It appends dirName and creates the folder if absent. For example,
     * "temp" gives the absolute path <cacheDir>/temp.
     */
    fun getDirectory(dirName: String): String {
        val hasSdcard: Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        var path: String? = null
        if (hasSdcard) {
            path = Utils.getApp().externalCacheDir!!.absolutePath + File.separator + dirName
            var directory: File? = File(path)
            if (!directory!!.exists()) {
                directory.mkdirs()
            }
            path = directory.absolutePath
        } else {
            path = Utils.getApp().cacheDir.absolutePath + File.separator + dirName
            var directory: File? = File(path)
            if (!directory!!.exists()) {
                directory.mkdirs()
            }
            path = directory.absolutePath
        }
        return path
    }
}
