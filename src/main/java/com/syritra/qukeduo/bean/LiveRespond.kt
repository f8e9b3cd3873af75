/*
 * Holds one live session record with its schedule, progress, sharing fields, and the ht and huode
 * ids and tokens. The type and platform codes stay plain Int values and are not mapped to enums
 * here.
 */
package com.syritra.qukeduo.bean

import com.syritra.qukeduo.core.base.BaseEntity

/**
 * As a data class, equals, hashCode and copy cover every constructor property. Only learnProgress,
 * maxLearnProgress and the two huodeOfflinePackage fields are var, so only they can change after
 * construction.
 */
data class LiveRespond(
        val type: Int,
        val courseWare: CourseWare? = null,
        val isBuyPayment: Boolean?,
        val beginTime: String,
        val duration:Int,
        val endTime: String,
        val htToken: String,
        val htCourseId: String,
        var learnProgress:Int,
        val liveId: String,
        val status: Int,
        val termId: String,
        val title: String,
        val video:Video,
        val shareTitle: String?,
        val shareUrl: String?,
        var maxLearnProgress:Int,
        val groupId: String? = null,
        val huodeUserId: String,
        val huodeRoomId: String,
        val huodeLiveId: String,
        val huodeRecordId: String,
        val huodeViewerToken: String,
        var huodeOfflinePackageSize:String,
        var huodeOfflinePackageUrl: String,
        val platform: Int,
        val playAuth: Boolean = false,
        val termTitle: String? = null,
        val remindTime: String? = null,
        val voluntaryReplay: Int? = null,
        val cover:String? = ""
) : BaseEntity
