package com.syritra.qukeduo.live.broadcast.live.bean.announcement

import com.syritra.qukeduo.core.base.BaseEntity

/**
 * @description 公告
 */
data class Data(
    val events: List<Event>?
) : BaseEntity
