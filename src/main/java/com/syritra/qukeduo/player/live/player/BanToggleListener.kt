/*
 * Forwards a toggle state to onChatSwitchChanged on the chat view held by the given
 * ChatViewFactory.
 */
package com.syritra.qukeduo.player.live.player

internal class BanToggleListener(private val factory: ChatViewFactory) : (Boolean) -> Unit {

    override fun invoke(checked: Boolean) = onBanToggled(checked)

    private fun onBanToggled(checked: Boolean) =
        factory.chatView.onChatSwitchChanged(checked)
}
