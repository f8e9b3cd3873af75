/*
 * Adapts an IHtDispatchChatMessageListener into a function that consumes CChatEntity messages.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

import com.syritra.qukeduo.live.broadcast.live.entity.CChatEntity
import com.syritra.qukeduo.live.broadcast.live.listener.IHtDispatchChatMessageListener

/**
 * Every invoke forwards the chat entity unchanged to receiveChatMessage; nothing is buffered.
 */
internal class HtDispatchChatMessageAdapter(private val listener: IHtDispatchChatMessageListener) : Function1<CChatEntity, Unit> {
    override fun invoke(it: CChatEntity) =
            listener.receiveChatMessage(it)
}
