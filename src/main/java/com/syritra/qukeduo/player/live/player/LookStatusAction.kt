package com.syritra.qukeduo.player.live.player

import app.termdetail.view.TermDetailView
import java.io.File

class LookStatusAction(
    val pdfFile: File,
    val termDetail: TermDetailView,
    val fragment: PlayerFragment,
    private val url: String
) : (String) -> Unit {
    override fun invoke(s: String) {
        onDownloaded(s)
    }

    /**
     * Opens pdfFile from the constructor; the string argument is not read.
     */
    fun onDownloaded(s: String) {
        // Nothing is posted if the fragment is detached when the download finishes.
        fragment.activity
            ?.runOnUiThread(LookStatusRunnable(this))
    }
}
