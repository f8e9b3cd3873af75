/*
 * Sender fields of a custom chat message; every field is nullable.
 */
package com.syritra.qukeduo.live.broadcast.live.entity

data class Args(
    val avatar: String?,
    val msg: String?,
    val nickname: String?,
    val role: Int?,
    val uid: String?
)
