/*
 * Describes one lesson in today's live schedule; times are kept as strings, and only the jump
 * fields may be null.
 */
package com.syritra.qukeduo.homepage.featured.entity

import com.syritra.qukeduo.bean.featured.BaseCardBean
import com.syritra.qukeduo.core.base.BaseEntity

/**
 * Extends BaseCardBean, so it can be used wherever a card bean is expected.
 */
data class LiveToday(
     val beginTime: String,
     val duration: Int,
     val endTime: String,
     val lessonType: String,
     val liveId: String,
     val status: Int,
     val termId: String,
     val title: String,
     val type: Int,
     val voluntaryReplay: Int,
     val jumpType:String?,
     val jumpUrl:String?,
) : BaseCardBean(), BaseEntity
