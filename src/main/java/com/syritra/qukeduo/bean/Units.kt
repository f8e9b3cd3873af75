/*
 * Pairs one unit's info with its list of lessons; both are non-null.
 */
package com.syritra.qukeduo.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class Units(
    val lessonList: List<Lessons>,
    val unit: UnitInfo
) : BaseEntity
