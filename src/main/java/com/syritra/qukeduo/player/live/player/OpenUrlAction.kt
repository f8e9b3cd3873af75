/*
 * A function value that starts downloading the stored URL through the supplied PptDownloader each
 * time it is invoked.
 */
package com.syritra.qukeduo.player.live.player

import app.termdetail.view.TermDetailView
import com.syritra.qukeduo.network.download.PptDownloader

class OpenUrlAction(private val pptDownloader: PptDownloader, private val termDetail: TermDetailView, private val fragment: PlayerFragment,private val url: String) : () -> Unit {
    override fun invoke() {
        openUrl()
    }

    fun openUrl() {
        pptDownloader.download(url)
    }
}
