/*
 * Listener contract through which chat messages arrive as CChatEntity objects.
 */
package com.syritra.qukeduo.live.broadcast.live.listener

import com.syritra.qukeduo.live.broadcast.live.entity.CChatEntity

interface IHtDispatchChatMessageListener {
    fun receiveChatMessage(message: CChatEntity)
}
