/*
 * Builds the chat view from chatView.playInBg2: it first registers a new BanToggleListener as its
 * toggle callback, then returns the result of createView with chatView's required context.
 */
package com.syritra.qukeduo.player.live.player

import android.view.View

internal class ChatViewFactory(val chatView: LivePlayerChatView) : () -> View {

    override fun invoke() = createChatView()

    private fun createChatView() =
        chatView.playInBg2.run {
            setOnToggle(BanToggleListener(this@ChatViewFactory))
            createView(chatView.requireContext())
        }
}
