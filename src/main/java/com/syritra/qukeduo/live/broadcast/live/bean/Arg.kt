/*
 * Holds a term's sale and display data: title, image, prices, lesson count, remaining number and
 * time, staff. It also carries optional show types and a jump target.
 */
package com.syritra.qukeduo.live.broadcast.live.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class Arg(
	val adShowType: Int? = null,
	val bigbayUrl: String? = null,
	val cps: Int,
	val image: String,
	val learningPeriod: LearningPeriod? = null,
	val lessonCount: Int,
	val originalPrice: Int,
	val price: Int,
	val remainNum: Int,
	val remainTime: Int,
	val staffList: List<Staff>? = null,
	val termId: String,
	val title: String,
	val windowShowType: Int? = null,
	val jumpType: String?,
	val jumpUrl: String?
) : BaseEntity
