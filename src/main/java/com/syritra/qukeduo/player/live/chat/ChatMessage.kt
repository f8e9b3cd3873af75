/*
 * Holds one chat entry as mutable, nullable fields that are filled after construction; only type
 * is fixed at creation. ChatAdapter reads chatType, senderNick and text to build a row, and a null
 * chatType gives an empty row.
 */
package com.syritra.qukeduo.player.live.chat

import com.syritra.qukeduo.live.broadcast.live.bean.chat.BannedStatus

/**
 * @param type 消息类型
 */
class  ChatMessage(val type: String) {
    var senderId: String? = null
    var receiverId: String? = null
    var senderNick: String? = null
    var avatar: String? = null
    var level: Int? = null
    var title: String? = null
    var text: String? = null
    var note: String? = null
    var bannedStatus: BannedStatus? = null
    var message: String? = null
    var userName: String? = null
    var avatarUrl: String? = null
    var gender: String? = null
    var groupId: String? = null
    var ctime: String? = null

    var chatType: SplitScreenChatTypeEnum? = null

}
