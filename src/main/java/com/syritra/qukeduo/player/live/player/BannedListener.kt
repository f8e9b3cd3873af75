/*
 * Turns a pushed mute-all or unmute-all event into a chat notice: the JSON is parsed on the UI
 * thread and a ChatBanned message is appended to the chat fragment's layout.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.live.broadcast.live.bean.chat.AllBannedRespond
import com.syritra.qukeduo.live.broadcast.live.bean.chat.BannedStatus
import com.syritra.qukeduo.live.broadcast.live.listener.IEmitterListener
import com.syritra.qukeduo.live.broadcast.live.utils.JsonUtils
import com.syritra.qukeduo.player.live.chat.ChatFragment
import com.syritra.qukeduo.player.live.chat.ChatMessage2
import com.syritra.qukeduo.player.live.chat.ChatType

/**
 * 全体禁言/解除全体禁言
 */
class BannedListener(private val chatFragment: ChatFragment) : IEmitterListener {
    override fun call(json: String) {
        chatFragment.requireActivity().runOnUiThread {
            val accessorsBean = JsonUtils.toBean(
                json,
                AllBannedRespond::class.java
            )

            /* 设置全体禁言提示 */
            val chat = ChatMessage2(ChatType.ChatBanned.type)
            // Any nonzero status turns muting on, so a status of 1 gives AllDisable and only 0
            // gives AllEnable.
            chat.bannedStatus = if (accessorsBean.args.status != 0) BannedStatus.AllDisable else BannedStatus.AllEnable
            // When xid is null, senderId stays null rather than becoming the text "null".
            chat.senderId = accessorsBean.args.xid?.toString()
            chat.userName = accessorsBean.args.nickname
            chatFragment.layout.addChatMessage(chat)
        }
    }

}
