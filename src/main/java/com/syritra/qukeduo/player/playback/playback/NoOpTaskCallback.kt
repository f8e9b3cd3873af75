package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.downloader.task2.DownloadTask2

/**
 * Shared stateless callback that ignores the task; used to replace finished handlers.
 */
internal object NoOpTaskCallback : (DownloadTask2) -> Unit {

    override fun invoke(task: DownloadTask2) {
        onTask(task)
    }

    private fun onTask(task: DownloadTask2) {}

}
