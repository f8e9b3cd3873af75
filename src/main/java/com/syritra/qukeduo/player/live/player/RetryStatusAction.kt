/*
 * Handles a failed PPT download. It posts a RetryStatusRunnable carrying the error message to the
 * UI thread, and does nothing if the fragment has no activity.
 */
package com.syritra.qukeduo.player.live.player

import app.termdetail.view.TermDetailView
import com.syritra.qukeduo.network.download.PptDownloader

/**
 * pptDownloader and url are public because RetryStatusRunnable reads them to retry the download.
 */
class RetryStatusAction(
    val pptDownloader: PptDownloader,
    val termDetail: TermDetailView,
    private val fragment: PlayerFragment,
    val url: String
) : (String) -> Unit {
    override fun invoke(errorMessage: String) {
        onDownloadError(errorMessage)
    }

    fun onDownloadError(errorMessage: String) {
        // 在主线程中更新UI
        fragment.activity?.runOnUiThread(RetryStatusRunnable(this, errorMessage))
    }
}
