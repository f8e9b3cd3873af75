/*
 * Holds one purchasable course card's prices, schedule, staff, subjects, image and jump target as
 * a card bean and entity; only otherIndex, which defaults to -1, and categoryId are mutable after
 * construction.
 */
package com.syritra.qukeduo.bean.featured

import androidx.annotation.Keep
import com.syritra.qukeduo.bean.termdetail.Staff
import com.syritra.qukeduo.core.base.BaseEntity

/**
 * Keep stops code shrinking from removing or renaming this class and its members, so their
 * declared names stay intact at runtime.
 */
@Keep
data class Payment(
    var otherIndex: Int = -1,
    var categoryId: Int?,
    val minPrice: Int,
    val maxPrice: Int,
    val subject: Subject?,
    val subjects: List<Subject>?,
    val applePrice: Int,
    val beginTime: String,
    val bigbayUrl: String,
    val staffList: List<Staff>,
    val courseId: String,
    val endTime: String,
    val expiryDay: Int,
    val image: String,
    val learningPeriod: LearningPeriod?,
    val lessonCount: Int?,
    val needAddress: Int,
    val openDay: String,
    val originalPrice: Int,
    val payType: Int,
    val price: Int,
    val productType: String,
    val slogan: String?,
    val termId: String?,
    val composeId:String?,
    val title: String,
    val jumpType: String?,
    val jumpUrl: String?

) : BaseCardBean(), BaseEntity
