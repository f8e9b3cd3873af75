/*
 * Holds one popup's data: its id, size, target URL, static image, and a floating image whose size
 * may be absent.
 */
package com.syritra.qukeduo.homepage.featured.entity

import androidx.annotation.Keep
import com.syritra.qukeduo.core.base.BaseEntity

@Keep
//弹窗
data class ActivityMap(
    val activityId: Int/*弹窗id*/,
    val activityWidth: Int/*弹窗宽*/,
    val activityHeight: Int/*弹窗高*/,
    val activityToUrl: String/*弹窗跳转链接*/,
    val activityPicture: String/*静态展示图*/,
    val activityFloatPicture: String/*浮动展示图*/,
    val activityFloatWidth:Int?,
    val activityFloatHeight:Int?
) : BaseEntity
