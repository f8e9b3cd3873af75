/*
 * A custom chat message made of a command string and its sender arguments.
 */
package com.syritra.qukeduo.live.broadcast.live.entity

data class CustomChatEntity(
    val args: Args?,
    val cmd: String?
)
