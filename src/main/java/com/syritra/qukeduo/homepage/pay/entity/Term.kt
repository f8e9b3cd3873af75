/*
 * Holds one term record's prices, times, text, image and staff fields as a plain value that
 * implements BaseEntity; every property is read-only except isSelected, which callers can change
 * after construction.
 */
package com.syritra.qukeduo.homepage.pay.entity

import com.syritra.qukeduo.core.base.BaseEntity

/**
 * As a data class, equals, hashCode and copy cover every constructor property, isSelected
 * included, so changing the selection also changes equality and the hash code; expireTime is typed
 * Any, so it accepts a non-null value of any type.
 */
data class Term(
        val applePrice: Int,
        val beginTime: String,
        val bigBayItemId: Int,
        val bigBayPageId: Int,
        val bigBayPageKey: String,
        val bigbayUrl: String,
        val comment: String,
        val courseId: String,
        val createTime: String,
        val currSort: Int,
        val distributionRatio: Double,
        val distributionReward: Int,
        val endTime: String,
        val expireTime: Any,
        val fn: Int,
        val frozenDay: Int,
        val id: Int,
        val image: String,
        val introduction: String,
        val isShowFn: Int,
        val lessonCount: Int,
        val lessonService: String,
        val limitedTimeConfig: String,
        val modifyTime: String,
        val needAddress: Int,
        val openDay: String,
        val originalPrice: Int,
        val payType: Int,
        val price: Int,
        val priceType: Int,
        val productId: String,
        val reviewIntroduction: String,
        val shortTitle: String,
        val slogan: String,
        val staffIdList: List<Int>,
        val staffs: String,
        val status: Int,
        val termId: String,
        val title: String,
        val useUnit: Int,
        val wechatCode: String,
        val wechatImage: String,
        val wechatName: String,
        val weight: Int,
        var isSelected: Boolean
) : BaseEntity
