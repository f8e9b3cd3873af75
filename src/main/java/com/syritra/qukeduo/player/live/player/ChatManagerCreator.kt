package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.player.live.chat.LandscapeChatPanel

/**
 * Each call returns a new LandscapeChatPanel; no instance is shared.
 */
internal object ChatManagerCreator : () -> LandscapeChatPanel {
    override fun invoke() = createChatManager()

    private fun createChatManager(): LandscapeChatPanel {
        return LandscapeChatPanel()
    }
}
