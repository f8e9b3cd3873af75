/*
 * Turns a custom chat push into a ChatMessage2 and appends it to the PlayerFragment's chat. The
 * raw JSON is logged first on the calling thread, and parsing and appending happen on the UI
 * thread.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.live.broadcast.live.bean.Role
import com.syritra.qukeduo.live.broadcast.live.entity.CustomChatEntity
import com.syritra.qukeduo.live.broadcast.live.listener.IEmitterListener
import com.syritra.qukeduo.live.broadcast.live.utils.JsonUtils
import com.syritra.qukeduo.log.core.Logger as AppLogger
import com.syritra.qukeduo.player.live.chat.ChatFragment
import com.syritra.qukeduo.player.live.chat.ChatMessage2
import com.syritra.qukeduo.player.live.chat.ChatType

class CustomChatListener(
    private val chatFragment: ChatFragment,
    private val fragment: PlayerFragment
) : IEmitterListener {

    override fun call(json: String) {
        AppLogger.info("PlayerFragment", json)
        chatFragment.requireActivity().runOnUiThread {
            val chatEntity = JsonUtils.toBean(json, CustomChatEntity::class.java)
            val chatMessage = ChatMessage2(ChatType.ChatFrom.type)
            // Each field read is null-safe, so a message with no args is still appended, with
            // every copied field null.
            chatMessage.senderId = chatEntity.args?.uid
            chatMessage.userName = chatEntity.args?.nickname
            // A role of 1 overrides the ChatFrom type with the assistant role; any other role, or
            // none, keeps ChatFrom.
            if (chatEntity.args?.role == 1) {
                chatMessage.type = Role.Assistant.role
            }
            chatMessage.title = chatEntity.args?.avatar
            chatMessage.message = chatEntity.args?.msg
            fragment.appendChatMessage(chatMessage)
        }
    }
}
