/*
 * Download failure callback: when the fragment still has a context, it shows a CommonDialog on the
 * UI thread carrying the exception's message.
 */
package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.basebusiness.dialog.CommonDialog
import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.downloader.task2.DownloadTask
import org.jetbrains.anko.runOnUiThread

internal class DownloadErrorCallback(
    private val thisApplyInlined: LiveRespond,
    private val fragment: PlaybackFragment,
    private val data: LiveRespond
) : (DownloadTask, Exception) -> Unit {

    override fun invoke(task: DownloadTask, exception: Exception) {
        task.run {
            handleError(task, exception)
        }
    }

    private fun handleError(task: DownloadTask, exception: Exception) {
        // A detached fragment has a null context, so no dialog is shown.
        fragment.context?.run {
            runOnUiThread {
                // A null exception message falls back to a fixed text, so the dialog still gets
                // content.
                CommonDialog(this).also { dialog ->
                    dialog.setContent(exception.message ?: "未知异常")
                    dialog.show()
                }
            }
        }
    }

}
