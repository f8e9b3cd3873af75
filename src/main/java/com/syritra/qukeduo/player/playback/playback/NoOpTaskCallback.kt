/*
 * Task callback that accepts a DownloadTask and does nothing; DownloadSuccessCallback uses it to
 * silence later notifications.
 */
package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.downloader.task2.DownloadTask

internal object NoOpTaskCallback : (DownloadTask) -> Unit {

    override fun invoke(task: DownloadTask) {
        onTask(task)
    }

    private fun onTask(task: DownloadTask) {}

}
