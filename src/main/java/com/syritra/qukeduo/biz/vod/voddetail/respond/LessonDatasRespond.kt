/*
 * Pairs a material download URL with a nullable list of LessonDataEntity items.
 */
package com.syritra.qukeduo.biz.vod.voddetail.respond

import com.syritra.qukeduo.core.base.BaseEntity

data class LessonDatasRespond(
    val downloadInformationUrl: String,
    var informationList: List<LessonDataEntity>?
) :
    BaseEntity
