/*
 * Runs on the UI thread to show the ReTry state and bind a click to RetryPptAction, which
 * downloads again.
 */
package syritra.qukeduo.app.unit.player.playback

import syritra.qukeduo.app.view.PPTDownLoadView

class RetryPptRunnable(
    val owner: PptUrlHandler
) : Runnable {
    override fun run() {
        owner.layout.cvPPTDownLoadView.setPptStatus(
            PPTDownLoadView.PptStatus.ReTry
        )
        owner.layout.setOnPPTClick(
            RetryPptAction(this)
        )
    }
}
