/*
 * The two shapes a lesson list can take; LessonListRespond.listType chooses one from unitList.
 */
package com.syritra.qukeduo.bean

import com.syritra.qukeduo.core.base.BaseEntity

enum class ListType : BaseEntity {
    Unit,//以单元为类型的课程列表
    List //以课程为类型的课程条目列表，而非折叠的单元列表
}
