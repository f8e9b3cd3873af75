package com.syritra.qukeduo.live.broadcast.live.utils

import java.io.File

object FileUtil {

    /**
     * The folder that holds an unpacked offline replay, given the downloaded package (its row's
     * localPath, "file:///.../42.zip"): the downloader unpacks beside it, into ".../42". A package
     * often unpacks into one wrapping folder, so a directory whose only entry is a folder is
     * followed down to where the files are. A missing directory gives its own path back.
     */
    fun getUnzipDir(dir: File): String {
        val pkg = File(dir.path.removePrefix("file:"))
        var current = File(pkg.parentFile, pkg.nameWithoutExtension)
        while (true) {
            val children = current.listFiles() ?: break
            if (children.size != 1 || !children[0].isDirectory) break
            current = children[0]
        }
        return current.absolutePath
    }
}
