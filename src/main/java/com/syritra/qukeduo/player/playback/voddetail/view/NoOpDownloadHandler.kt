package com.syritra.qukeduo.player.playback.voddetail.view

import com.syritra.qukeduo.downloader.task2.DownloadTask2

/**
 * 空实现
 */
internal object NoOpDownloadHandler : (DownloadTask2) -> Unit {
    /**
     * Accepts any DownloadTask2 and does nothing with it.
     */
    override fun invoke(task: DownloadTask2) {
    }
}
