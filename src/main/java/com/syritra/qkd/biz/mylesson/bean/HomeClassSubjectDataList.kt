/*
 * Holds the id, title and weight of one subject list item.
 */
package com.syritra.qkd.biz.mylesson.bean

data class HomeClassSubjectDataList(
    val id: Int,
    val title: String,
    val weight: Int
)
