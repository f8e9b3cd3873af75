/*
 * Turns a JSON all-banned status event into a chat-banned message in the player fragment's chat
 * list. The listener returns early while the chat fragment is detached. Otherwise it parses the
 * JSON on the UI thread, maps the status to a BannedStatus on the message and adds the message.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.live.broadcast.live.bean.chat.AllBannedRespond
import com.syritra.qukeduo.live.broadcast.live.bean.chat.BannedStatus
import com.syritra.qukeduo.live.broadcast.live.listener.IEmitterListener
import com.syritra.qukeduo.live.broadcast.live.utils.JsonUtils
import com.syritra.qukeduo.player.live.chat.ChatFragment
import com.syritra.qukeduo.player.live.chat.ChatMessage2
import com.syritra.qukeduo.player.live.chat.ChatType

class AllBannedStatusListener(
    private val chatFragment: ChatFragment,
    private val playerFragment: PlayerFragment
) : IEmitterListener {
    override fun call(json: String) {
        // requireActivity below throws when the fragment is not added, so this check must come
        // first.
        if (!chatFragment.isAdded) return
        chatFragment.requireActivity()
            .runOnUiThread {
                val allBannedRespond = JsonUtils.toBean(json, AllBannedRespond::class.java)
                val allBannedEntity =
                    ChatMessage2(ChatType.ChatBanned.type)
                // Any nonzero status, for example 1, yields AllDisable, and only 0 yields
                // AllEnable.
                if (allBannedRespond.args.status != 0) {//全员禁言
                    allBannedEntity.bannedStatus =
                        BannedStatus.AllDisable
                } else {
                    allBannedEntity.bannedStatus =
                        BannedStatus.AllEnable
                }
                playerFragment.addChatMessage(allBannedEntity)
            }
    }
}
