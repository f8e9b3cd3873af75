package com.syritra.qukeduo.live.broadcast.live.bean.chat

import com.syritra.qukeduo.core.base.BaseEntity

/**
 * @description 全员禁言
 */
data class AllBannedRespond(val args: Args, val cmd: String) : BaseEntity
