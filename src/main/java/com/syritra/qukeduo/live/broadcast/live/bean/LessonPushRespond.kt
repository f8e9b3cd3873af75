/*
 * Wraps an Args payload with a nullable cmd string in one BaseEntity.
 */
package com.syritra.qukeduo.live.broadcast.live.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class LessonPushRespond(
    val args: Args,
    val cmd: String?
) : BaseEntity
