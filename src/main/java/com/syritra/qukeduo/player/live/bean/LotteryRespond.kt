/*
 * Wraps a command string and its LotteryArgs; either one may be null.
 */
package com.syritra.qukeduo.player.live.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class LotteryRespond(val args: LotteryArgs?, val cmd: String?) : BaseEntity
