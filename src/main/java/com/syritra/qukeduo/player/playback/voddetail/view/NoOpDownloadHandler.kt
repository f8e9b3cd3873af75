package com.syritra.qukeduo.player.playback.voddetail.view

import com.syritra.qukeduo.downloader.task2.DownloadTask

/**
 * 空实现
 */
internal object NoOpDownloadHandler : (DownloadTask) -> Unit {
    /**
     * Accepts any DownloadTask and does nothing with it.
     */
    override fun invoke(task: DownloadTask) {
    }
}
