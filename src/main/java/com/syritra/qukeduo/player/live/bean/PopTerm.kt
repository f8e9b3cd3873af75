/*
 * Holds one promoted term's image, prices, stock count, remaining time and jump target as a
 * BaseEntity.
 */
package com.syritra.qukeduo.player.live.bean

import com.syritra.qukeduo.core.base.BaseEntity
import com.syritra.qukeduo.live.broadcast.live.bean.LearningPeriod

data class PopTerm(
    val adShowType: Int? = null,
    val bigbayUrl: String? = null,
    val cps: Int,
    val image: String,
    val learningPeriod: LearningPeriod ?= null,
    var lessonCount: Int,
    val originalPrice: Int,
    val price: Int,
    val remainNum: Int,
    var remainTime: Int,
    val termId: String,
    var title: String,
    val jumpType: String,
    val jumpUrl: String
) : BaseEntity
