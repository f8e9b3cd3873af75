package com.syritra.qukeduo.live.broadcast.live.bean.announcement

import com.syritra.qukeduo.core.base.BaseEntity

/**
 * @description 公告
 */
data class Event(
    val args: Args,
    val cmd: String?
) : BaseEntity
