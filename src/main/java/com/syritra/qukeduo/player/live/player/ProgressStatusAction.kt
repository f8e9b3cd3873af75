package com.syritra.qukeduo.player.live.player

import app.termdetail.view.TermDetailView

class ProgressStatusAction(
    val termDetail: TermDetailView,
    private val fragment: PlayerFragment,
    private val url: String
) : () -> Unit {
    override fun invoke() {
        run()
    }

    fun run() {
        // Nothing is posted if the fragment is detached; the view change is posted to the UI
        // thread.
        fragment.activity
            ?.runOnUiThread(ProgressStatusRunnable(this))
    }
}
