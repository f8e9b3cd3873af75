package com.syritra.qukeduo.downloader.file

import java.io.File

object FileCleaner {

    /**
     * The folder a downloaded package unpacks into: beside it, named after it without its
     * extension, so ".../cc/42/42.zip" unpacks into ".../cc/42/42".
     */
    fun getTempFile(file: File): File = File(file.parentFile, file.nameWithoutExtension)
}
