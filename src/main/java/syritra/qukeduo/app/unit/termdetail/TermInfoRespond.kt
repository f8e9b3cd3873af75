/*
 * Carries one term's details; only the follow flag and the two wechat fields are var, and the
 * share and download URLs may be null.
 */
package syritra.qukeduo.app.unit.termdetail

import java.io.Serializable

/**
 * Java serialization of an instance also needs ImageBean, LearningPeriod and Staff to be
 * Serializable.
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
    val downloadInformationUrl: String?
) : Serializable
