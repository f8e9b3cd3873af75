/*
 * Holds one selectable subject entry; isChecked is mutable selection state.
 */
package com.syritra.qukeduo.bean.featured

import com.syritra.qukeduo.core.base.BaseEntity

data class Subclass(
    val id: Int?,

    val title: String,

    val weight: Int,

    var isChecked: Boolean = false
) : BaseEntity
