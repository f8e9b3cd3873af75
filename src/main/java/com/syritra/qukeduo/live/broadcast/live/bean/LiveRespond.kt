/*
 * Holds one live lesson's details as a BaseEntity record. Fields that are nullable or have
 * defaults can be left out when it is built.
 */
package com.syritra.qukeduo.live.broadcast.live.bean

import com.syritra.qukeduo.core.base.BaseEntity

/**
 * Only learnProgress, maxLearnProgress and huodeRoomId are var, so they can change after
 * construction. The generated equals, hashCode and copy still use them with every other parameter.
 * If omitted, courseWare, groupId, termTitle, remindTime and voluntaryReplay become null and
 * playAuth becomes false.
 */
data class LiveRespond(
    val type: Int,
    val courseWare: CourseWare? = null,
    val isBuyPayment: Boolean?,
    val beginTime: String,
    val duration: Int,
    val endTime: String,
    val htToken: String,
    val htCourseId: String,
    var learnProgress: Int,
    val liveId: String,
    val status: Int,
    val termId: String,
    val title: String,
    val video: Video,
    val shareTitle: String?,
    val shareUrl: String?,
    var maxLearnProgress: Int,
    val groupId: String? = null,
    val huodeUserId: String,
    var huodeRoomId: String,
    val huodeLiveId: String,
    val huodeRecordId: String,
    val huodeViewerToken: String,
    val huodeOfflinePackageSize: String,
    val huodeOfflinePackageUrl: String,
    val platform: Int,
    val playAuth: Boolean = false,
    val termTitle: String? = null,
    val remindTime: String? = null,
    val voluntaryReplay: Int? = null
) : BaseEntity
