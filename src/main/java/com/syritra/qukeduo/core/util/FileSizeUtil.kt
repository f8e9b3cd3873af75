package com.syritra.qukeduo.core.util

import java.io.File

/**
 * File helpers for downloads and exports.
 */
object FileSizeUtil {

    /**
     * Current length of the file at [path] in bytes, or of every file in the folder at [path] (the
     * downloads' speed timers pass a save folder); 0 when there is nothing there.
     */
    @JvmStatic
    fun getFileSize(path: String): Long {
        val file = File(path)
        return if (file.isFile) file.length() else file.walkTopDown().filter { it.isFile }.sumOf { it.length() }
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
