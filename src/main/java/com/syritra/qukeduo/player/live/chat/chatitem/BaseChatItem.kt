package com.syritra.qukeduo.player.live.chat.chatitem

import android.content.Context
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.player.live.chat.ChatMessage

/**
 * Base row for chat messages; subclasses override bindChatData.
 */
open class BaseChatItem(ctx:Context):BaseItemView<Any?>(ctx) {
    override fun bindData(data: Any?) {
        // Unchecked cast: data that is null or not a ChatMessage throws here.
        bindChatData(data as ChatMessage)
    }
    open fun bindChatData(data: ChatMessage){

    }
}
