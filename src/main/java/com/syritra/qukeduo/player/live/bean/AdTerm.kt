/*
 * Describes the advertised term in the ad info response, with its price, timing, course and jump
 * fields, and decides whether the ad is closed.
 */
package com.syritra.qukeduo.player.live.bean

import com.syritra.qukeduo.core.base.BaseEntity
import com.syritra.qukeduo.live.broadcast.live.bean.LearningPeriod

data class AdTerm(
    val adStatus: Int? = null,//是否展示广告

    val applePrice: Int? = null,

    val beginTime: String? = null,

    val bigbayUrl: String? = null,

    val courseId: String? = null,

    val cps: Int,

    val endTime: String? = null,

    val expireTime: Any? = null,

    val fn: Int? = null,

    val image: String,

    val learningPeriod: LearningPeriod? = null,
    val lessonCount: Int,

    val needAddress: Int? = null,

    val openDay: String? = null,

    val originalPrice: Int,

    val payType: Int? = null,

    val price: Int,

    val productId: String? = null,

    val productType: String? = null,

    val slogan: String? = null,

    val termId: String,

    val title: String,

    val jumpType: String? = null,
    val jumpUrl: String? = null

) : BaseEntity {
    /**
     * Returns true only when adStatus is 0. A null adStatus or any other value gives false, so the
     * nullable return never yields null.
     */
    fun isCloseAD(): Boolean? {
        return adStatus?.run {
            this == 0
        } ?: false
    }
}
