/*
 * Provides a download task callback that accepts each task and does nothing with it.
 */
package com.syritra.qukeduo.biz.vod.voddetail.view

import com.syritra.qukeduo.downloader.task2.DownloadTask

internal object NoOpDownloadListener : (DownloadTask) -> Unit {
    override fun invoke(task: DownloadTask) {
        // ignore
    }
}
