package com.syritra.qukeduo.player.live.chat

import java.io.Serializable

/**
 * Chat Type
 */
enum class ChatType(val index: Int, val type: String) : Serializable {

    /**
     * Sent Message
     */
    ChatFrom(0, "chatFrom"),

    /**
     * Receive Message
     */
    ChatTo(1, "chatTo"),

    /**
     * Banned Message
     */
    ChatBanned(2, "chatBanned")

}
