/*
 * Holds the fields shared by a course detail card: prices as Int values, times as strings,
 * optional subject, live and learning-period objects, and jump settings. It extends BaseCardBean
 * and implements BaseEntity, so it can be passed wherever either type is expected.
 */
package com.syritra.qukeduo.bean.featured

import com.syritra.qukeduo.core.base.BaseEntity

/**
 * 商详中公共字段
 */
data class Public(
    val subject: Subject?,

    /**
     * 苹果价格
     */
    val applePrice: Int,

    /**
     * 开课时间
     */
    val beginTime: String,

    val bigbayUrl: String,

    /**
     * 课程标识
     */
    val courseId: String,

    /**
     * 课程结束时间
     */
    val endTime: String,

    /**
     * 课程有效期
     */
    val expiryDay: Int,

    /**
     * 封面图
     */
    val image: String,

    val learningPeriod: LearningPeriod?,

    /**
     * 课程课次
     */
    val lessonCount: Int,

    /**
     * 直播信息
     */
    val live: Live?,

    /**
     * 是否需要填写收货地址
     */
    val needAddress: Int,

    val openDay: String,

    /**
     * 课程原价
     */
    val originalPrice: Int,

    /**
     * 价格类型
     */
    val payType: Int,

    /**
     * 售价
     */
    val price: Int,

    /**
     * 课程类型
     */
    val productType: String,

    val slogan: String?,

    val termId: String?,

    /**
     * 配套课标识
     */
    val composeId: String?,

    /**
     * 课程标题
     */
    val title: String,

    val fn: Int,

    /**
     * 课程详情跳转
     */
    val jumpType: String?,
    val jumpUrl: String?
): BaseCardBean(), BaseEntity {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it; it stays null until
     * assigned.
     */
    var systemTime: String? = null
}
