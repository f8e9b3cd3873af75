package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.player.live.chat.ChatPanel2

/**
 * Each call returns a new ChatPanel2; no instance is shared.
 */
internal object ChatManagerCreator : () -> ChatPanel2 {
    override fun invoke() = createChatManager()

    private fun createChatManager(): ChatPanel2 {
        return ChatPanel2()
    }
}
