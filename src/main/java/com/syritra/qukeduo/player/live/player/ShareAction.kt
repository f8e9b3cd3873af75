package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.storage.CacheManager

/**
 * Shows the play-in-background switch and keeps it in sync with the stored flag.
 */
class ShareAction(
    val fragment: PlayerFragment,
    private val shareTitle: String,
    private val shareUrl: String
) : () -> Unit {
    override fun invoke() {
        share()
    }

    fun share() {
        fragment.popupWindow?.dismiss()
        fragment.layout.run {
            playInBgView.makeVisible()
            // Missing key reads as false (no pause), so the switch starts checked.
            playInBg.playInBackground =
                !CacheManager.getBoolean("key_live_pause_in_background", false)
            this
        }.apply {
            // Attached after the switch is set, so the initial sync is not reported to this
            // callback.
            playInBg.onToggle = PauseInBackgroundCallback(this@ShareAction)
        }
    }
}
