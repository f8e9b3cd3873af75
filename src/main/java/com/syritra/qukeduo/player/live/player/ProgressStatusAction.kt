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
        // requireActivity throws if the fragment is detached; the view change is posted to the UI
        // thread.
        fragment.requireActivity()
            .runOnUiThread(ProgressStatusRunnable(this))
    }
}
