/*
 * Download completion callback. If the fragment still has a context, it switches to the UI thread,
 * refreshes the download icon for data, and then replaces the task's onZipFinish handler with
 * NoopDownloadConsumer.
 */
package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.downloader.task2.DownloadTask
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.runOnUiThread

internal class DownloadCompleteCallback(
    private val task: Ref.ObjectRef<DownloadTask>,
    private val thisApplyInlined: LiveRespond,
    private val fragment: PlaybackFragment,
    private val data: LiveRespond
) : (DownloadTask) -> Unit {

    override fun invoke(downloadTask: DownloadTask) {
        downloadTask.run {
            handleComplete(downloadTask)
        }
    }

    private fun handleComplete(downloadTask: DownloadTask) {
        fragment.context?.run {
            runOnUiThread {
                fragment.run {
                    updateDownloadIcon(data)
                    // The task is read through the ObjectRef only at this moment, so the swap
                    // applies to whichever task the ref holds when the callback fires.
                    task.element.onZipFinish = NoopDownloadConsumer
                }
            }
        }
    }
}
