/*
 * Holds one subject title with its weight, id and child items.
 */
package com.syritra.qkd.biz.mylesson.bean

data class HomeClassSubject(
    val dataList: List<HomeClassSubjectDataList>,
    val id: Int,
    val title: String,
    val weight: Int
)
