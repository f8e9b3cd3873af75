/*
 * Bundles a term's title, image, prices, lesson count, learning period, staff list and jump target
 * into one BaseEntity data class.
 */
package com.syritra.qukeduo.live.broadcast.live.bean

import com.syritra.qukeduo.core.base.BaseEntity
import com.syritra.qukeduo.live.broadcast.live.bean.termdetail.Staff

/**
 * adStatus is the only var, so it alone can be changed after construction; jumpType may be null
 * but jumpUrl may not.
 */
data class Args(
    var adStatus: Int,
    val image: String,
    val learningPeriod: LearningPeriod,
    val lessonCount: Int,
    val cps: Int,
    val originalPrice: Int,
    val price: Int,
    val staffList: List<Staff>,
    val termId: String,
    val title: String,
    val jumpType: String?,
    val jumpUrl: String
) : BaseEntity
