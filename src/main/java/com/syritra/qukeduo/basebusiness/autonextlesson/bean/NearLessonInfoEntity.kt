/*
 * Identifier, type and title of one neighbouring lesson; every field is nullable.
 */
package com.syritra.qukeduo.basebusiness.autonextlesson.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class NearLessonInfoEntity(
    val lessonId: String?,
    val type: String?,
    val title: String?
) : BaseEntity
