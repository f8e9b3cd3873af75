package com.syritra.qukeduo.core.util

import java.io.File

/**
 * File helpers for downloads and exports.
 */
object FileSizeUtil {

    /**
     * Current length of the file at [path] in bytes; 0 when there is no such file.
     */
    @JvmStatic
    fun getFileSize(path: String): Long {
        val file = File(path)
        return if (file.isFile) file.length() else 0L
    }

    /**
     * Makes [path] ready to be written from the start: creates its folders and replaces any file
     * already there with an empty one. Returns false when that fails.
     */
    @JvmStatic
    fun prepareFile(path: String): Boolean {
        val file = File(path)
        file.parentFile?.let { if (!it.exists() && !it.mkdirs()) return false }
        if (file.exists() && !file.delete()) return false
        return try {
            file.createNewFile()
        } catch (e: java.io.IOException) {
            false
        }
    }
}
