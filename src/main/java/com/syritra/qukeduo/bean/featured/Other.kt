/*
 * Named, numbered group of Payment items, usable as both card and entity.
 */
package com.syritra.qukeduo.bean.featured

import com.syritra.qukeduo.core.base.BaseEntity

data class Other(
    val id: Int,
    val list: List<Payment>,
    val name: String
) : BaseCardBean(), BaseEntity
