/*
 * On the UI thread, switches the PPT download view to its Look state and makes a PPT click open
 * the downloaded PDF.
 */
package syritra.qukeduo.app.unit.player.playback

import syritra.qukeduo.app.view.PPTDownLoadView

class LookPptRunnable(val owner: PdfDownloadedHandler) : Runnable {
    override fun run() {
        owner.layout.cvPPTDownLoadView.setPptStatus(PPTDownLoadView.PptStatus.Look)
        owner.layout.setOnPPTClick(
            OpenPdfFromLookAction(this)
        )
    }
}
