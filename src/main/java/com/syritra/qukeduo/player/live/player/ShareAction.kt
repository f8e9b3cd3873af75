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
        fragment.sharePopup?.dismiss()
        fragment.chatView.run {
            makeVisible(playInBgView2)
            // Missing key reads as false (no pause), so the switch starts checked.
            playInBg2.isChecked =
                !CacheManager.getBoolean("key_live_pause_in_background", false)
            this
        }.apply {
            // Attached after isChecked is set, so the initial sync is not reported to this
            // callback.
            setOnChatSwitchChanged(PauseInBackgroundCallback(this@ShareAction))
        }
    }
}
