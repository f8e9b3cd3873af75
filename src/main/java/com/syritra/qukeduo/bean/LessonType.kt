/*
 * Lesson type constants, each tied to its type string, including a fallback.
 */
package com.syritra.qukeduo.bean

import com.syritra.qukeduo.core.base.BaseEntity

/*
课程类型：video 录播   live 直播
 */
enum class LessonType(val type: String) : BaseEntity {
    Video("video"),
    Live("live"),
    Unknown("unknown")
}
