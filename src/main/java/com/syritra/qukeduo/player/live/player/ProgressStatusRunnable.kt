/*
 * Switches the PPT download view to its Progress status. ProgressStatusAction posts it to the UI
 * thread.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.player.live.view.PPTDownLoadView

class ProgressStatusRunnable(private val action: ProgressStatusAction) : Runnable {
    override fun run() {
        action.termDetail.pptDownLoadView.pptStatus = PPTDownLoadView.PptStatus.Progress
    }
}
