/*
 * Dismisses the popup, then shows the play-in-background row and wires its checkbox to
 * PlayInBgChangeAction, which reaches the player through this fragment.
 */
package syritra.qukeduo.app.unit.player

import app.cache.CacheManager
import app.ui.util.visible

class PopWindowAction(val fragment: PlayerFragment,
                      private val shareTitle: String,
                      private val shareUrl: String) : () -> Unit {
    override fun invoke() {
        fragment.popupWindow?.dismiss()
        val vHolder = fragment.layout
        vHolder.playInBgView.visible()
        // No stored value means not paused, so the box starts checked.
        vHolder.playInBg.isChecked = !CacheManager.instance
                .getBoolean2("key_live_pause_in_background", defValue = false)
        vHolder.cbPlayInBgChange = PlayInBgChangeAction(this)
    }

}
