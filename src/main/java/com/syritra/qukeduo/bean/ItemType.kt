/*
 * Kinds of list row, each pairing an integer index with a string name.
 */
package com.syritra.qukeduo.bean

import com.syritra.qukeduo.core.base.BaseEntity

enum class ItemType(val index: Int, val type: String) : BaseEntity {
    /**
     * Lessons.itemType defaults to this index.
     */
    NormalItem(273, "normalItem"),
    Header(274, "header")
}
