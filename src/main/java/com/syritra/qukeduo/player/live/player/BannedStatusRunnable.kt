/*
 * Parses a JSON ban notice into an AllBannedRespond and posts one chat-banned message to the given
 * PlayerFragment's chat. The message carries the sender's xid and nickname, with its status set to
 * SingleEnable.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.live.broadcast.live.bean.chat.AllBannedRespond
import com.syritra.qukeduo.live.broadcast.live.bean.chat.BannedStatus
import com.syritra.qukeduo.live.broadcast.live.utils.JsonUtils
import com.syritra.qukeduo.player.live.chat.ChatMessage
import com.syritra.qukeduo.player.live.chat.ChatType

/**
 * 全员禁言
 */

internal class BannedStatusRunnable(private val json: String, private val playerFragment: PlayerFragment) : Runnable {
    override fun run() {
        val allBannedRespond = JsonUtils.toBean(json, AllBannedRespond::class.java)
        // 构造一个禁言状态的聊天信息
        val message = ChatMessage(ChatType.ChatBanned.type)
        // 设置数据
        message.bannedStatus =
            BannedStatus.SingleEnable
        // A null xid leaves senderId null rather than the text "null".
        message.senderId = allBannedRespond.args.xid?.toString()
        message.userName = allBannedRespond.args.nickname
        playerFragment.addChatMessage(message)
    }

}
