package com.syritra.qukeduo.live.broadcast.live.bean.announcement

import com.syritra.qukeduo.core.base.BaseEntity

/**
 * @description 公告
 */
data class AnnouncementRespond(val code: Int?, val data: Data?) : BaseEntity
