/*
 * Carries an Arg payload together with an optional cmd string, which defaults to null.
 */
package com.syritra.qukeduo.live.broadcast.live.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class PopLessonPushRespond(
    val args: Arg,
    val cmd: String? = null
) : BaseEntity
