/*
 * Carries a lesson's playback data, with most fields optional; learnProgress and maxLearnProgress
 * are the only mutable fields, so they can change after construction.
 */
package com.syritra.qukeduo.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class VideoRespond(
    val courseId: String? = null,
    val courseWare: CourseWare? = null,
    val duration: Int? = null,
    var learnProgress: Int? = null,
    var maxLearnProgress: Int? = null,
    val lessonId: String? = null,
    val title: String? = null,
    val video: Video? = null,
    val shareTitle: String?,
    val shareUrl: String?,
    val playAuth: Boolean = false,
    val cover:String?="",
    val type: Int,
    val buyPage: String,
    val isSubscribe: Boolean
) : BaseEntity {
    /**
     * True only when isSubscribe is false and type is 2; for example, type 1 gives false.
     */
    fun isXiaoke() = !isSubscribe && type == 2
}
