/*
 * Data record pairing a lesson's video and courseware with its title, sharing fields and learning
 * progress.
 */
package com.syritra.qukeduo.live.broadcast.live.bean

import com.syritra.qukeduo.core.base.BaseEntity

/**
 * Only the two progress fields are var; shareTitle and shareUrl lack defaults, so callers must
 * pass them, even as null.
 */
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
    val cover: String? = ""
) : BaseEntity
