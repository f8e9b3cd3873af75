/*
 * Pairs a live session id with its Lottery, typed as a BaseEntity.
 */
package com.syritra.qukeduo.player.live.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class LotteryArgs(
    val liveId: String,
    val lottery: Lottery
) : BaseEntity
