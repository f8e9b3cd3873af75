/*
 * Download success callback that, when the fragment has a context and platform is 1, refreshes the
 * download icon on the UI thread and silences later finish notifications for the same task.
 */
package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.downloader.task2.DownloadTask
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.runOnUiThread

internal class DownloadSuccessCallback(
    private val task: Ref.ObjectRef<DownloadTask>,
    private val thisApplyInlined: LiveRespond,
    private val fragment: PlaybackFragment,
    private val data: LiveRespond
) : (DownloadTask) -> Unit {

    override fun invoke(downloadTask: DownloadTask) {
        downloadTask.run {
            handleSuccess(downloadTask)
        }
    }

    private fun handleSuccess(downloadTask: DownloadTask) {
        fragment.context?.run {
            runOnUiThread {
                thisApplyInlined.run {
                    // For any other platform value, neither the icon nor the handler changes.
                    if (platform == 1) {
                        fragment.updateDownloadIcon(data)
                        // NoOpTaskCallback ignores its argument, so further finish notifications
                        // on this task do nothing.
                        task.element.onFinished = NoOpTaskCallback
                    }
                }
            }
        }
    }
}
