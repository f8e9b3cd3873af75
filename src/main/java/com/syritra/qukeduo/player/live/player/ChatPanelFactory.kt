/*
 * Builds a new BackgroundPlayPopup on every invocation; nothing is cached or shared between calls.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.basebusiness.customview.BackgroundPlayPopup

internal object ChatPanelFactory : () -> BackgroundPlayPopup {

    override fun invoke() = createChatPanel()

    private fun createChatPanel() = BackgroundPlayPopup()
}
