/*
 * Immutable holder for one unit's fields; tip is the only nullable field, while showTip is a plain
 * Int.
 */
package com.syritra.qukeduo.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class UnitInfo(
    val createTime: String,
    val id: Int,
    val index: Int,
    val modifyTime: String,
    val name: String,
    val termId: String,
    val unitId: String,
    val showTip: Int,
    val tip: String?
) : BaseEntity
