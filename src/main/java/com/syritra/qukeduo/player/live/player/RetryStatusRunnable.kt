/*
 * Runs on the UI thread after a download error. It logs the message and puts the PPT view into its
 * ReTry state.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.player.live.view.PPTDownLoadView

class RetryStatusRunnable(
    private val action: RetryStatusAction,
    private val errorMessage: String
) : Runnable {
    override fun run() {
        Logger.error(errorMessage.toString())
        action.termDetail.pptDownLoadView.pptStatus = PPTDownLoadView.PptStatus.ReTry
        // The click handler downloads the same URL again with the same downloader.
        action.termDetail.pptClickAction = {
            action.pptDownloader.download(action.url)
        }
    }
}
