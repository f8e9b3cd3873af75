/*
 * Lesson list response whose fields may all be null; listType derives from them whether the list
 * is grouped into units or flat.
 */
package com.syritra.qukeduo.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class LessonListRespond(
    val lastLearnLessonId: String?,
    val nearLive: Lessons?,
    val unitList: List<Units>?,
    val lessonList: List<Lessons>?
) : BaseEntity{
    val listType: ListType
        get() {
            // Any non-null unitList picks Unit, even when empty or when lessonList is also set;
            // only null unitList gives List.
            return if (unitList != null)
                ListType.Unit
            else
                ListType.List
        }
}
