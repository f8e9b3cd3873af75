/*
 * Immutable holder for one lottery, tied to a room and a platform code.
 */
package com.syritra.qukeduo.player.live.bean

data class Lottery(
    val id: String,
    val roomId: String,
    val platform: Int,
    val lotteryPicture: String
)
