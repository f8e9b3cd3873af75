/*
 * Callbacks a DownloadTask uses to report start, byte progress, errors, completion and a formatted
 * speed string.
 */
package com.syritra.qukeduo.safedownload

interface DownloadListener {

    fun start(task: DownloadTask)

    fun progress(task: DownloadTask, currentOffset: Long, totalOffset: Long)

    fun error(task: DownloadTask, e: Exception)

    fun completed(task: DownloadTask)

    /**
     * hint  format like 500.00Kb/s
     */
    fun speed(task: DownloadTask, speed: String)
}
