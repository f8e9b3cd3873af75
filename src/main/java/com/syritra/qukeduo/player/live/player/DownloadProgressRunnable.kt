/*
 * Runs on the UI thread for each progress update. It pushes the value into the PPT download view
 * and sets the click action to ProgressPptClickAction.
 */
package com.syritra.qukeduo.player.live.player

class DownloadProgressRunnable(private val action: DownloadProgressAction, private val progress: Int) : Runnable {
    override fun run() {
        action.termDetail.pptDownLoadView.setProgress(progress)
        action.termDetail.pptClickAction = ProgressPptClickAction
    }
}
