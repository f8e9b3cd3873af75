package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.downloader.task2.DownloadTask

/**
 * Consumer that ignores the given download task.
 */
internal object NoopDownloadConsumer : (DownloadTask) -> Unit {
    /**
     * Does nothing, so it can fill any slot that requires a download-task callback.
     */
    override fun invoke(task: DownloadTask) {}
}
