/*
 * Holds the lessons before and after the current one; either may be null.
 */
package com.syritra.qukeduo.basebusiness.autonextlesson.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class NearLessonEntity(
    val lastLesson: NearLessonInfoEntity?,
    val nextLesson: NearLessonInfoEntity?
) : BaseEntity
