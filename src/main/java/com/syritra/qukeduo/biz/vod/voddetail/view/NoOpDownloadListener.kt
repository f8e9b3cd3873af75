package com.syritra.qukeduo.biz.vod.voddetail.view

import com.syritra.qukeduo.downloader.task2.DownloadTask2

/**
 * Discards every task update; one shared instance serves all callers.
 */
internal object NoOpDownloadListener : (DownloadTask2) -> Unit {
    override fun invoke(task: DownloadTask2) {
        // ignore
    }
}
