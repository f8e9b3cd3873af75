/*
 * Groups a titled, weighted subject with an optional Subclass list.
 */
package com.syritra.qukeduo.bean.featured

import com.syritra.qukeduo.core.base.BaseEntity

data class Subject(
    val dataList: List<Subclass>?,

    val id: Int?,

    val title: String,

    val weight: Int
) : BaseEntity
