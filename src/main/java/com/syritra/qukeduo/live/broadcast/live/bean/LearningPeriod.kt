/*
 * Pairs a begin and end time, kept as unparsed strings, in one BaseEntity.
 */
package com.syritra.qukeduo.live.broadcast.live.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class LearningPeriod(
    val beginTime: String,
    val endTime: String
) : BaseEntity
