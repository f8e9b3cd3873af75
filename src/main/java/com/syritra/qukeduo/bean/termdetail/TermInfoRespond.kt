/*
 * Carries the term detail response as a BaseEntity that is also Java Serializable; isFollow,
 * wechatImage and wechatName can be changed after construction, while the other properties stay
 * fixed.
 */
package com.syritra.qukeduo.bean.termdetail

import com.syritra.qukeduo.core.base.BaseEntity
import java.io.Serializable

/**
 * Only shareTitle, shareUrl and downloadInformationUrl accept null, and serialization also needs
 * the ImageBean, LearningPeriod and Staff values held here to be serializable.
 */
data class TermInfoRespond(
    val beginTime: String,
    val commentList: List<ImageBean>,
    val courseId: String,
    val needAddress: Int,
    val endTime: String,
    val image: String,
    val introductionList: List<ImageBean>,
    var isFollow: Boolean,
    val learningPeriod: LearningPeriod,
    val lessonCount: Int,
    val lessonServiceList: List<String>,
    val openDay: String,
    val originalPrice: Int,
    val price: Int,
    val staffList: List<Staff>,
    val termId: String,
    val title: String,
    var wechatImage: String,
    var wechatName: String,
    val shareTitle: String?,
    val shareUrl: String?,
    val downloadInformationUrl: String?,// 课程信息单下载地址
    val slogan: String
) : BaseEntity, Serializable
