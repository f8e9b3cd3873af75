package com.syritra.qukeduo.player.live.player

import app.termdetail.view.TermDetailView

class DownloadProgressAction(
    val termDetail: TermDetailView,
    private val fragment: PlayerFragment,
    private val url: String
) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        updateProgress(progress)
    }

    /**
     * Called per progress value; each call posts one UI update.
     */
    fun updateProgress(progress: Int) {
        // Nothing is posted if the fragment is detached when progress arrives.
        fragment.activity
            ?.runOnUiThread(DownloadProgressRunnable(this, progress))
    }
}
