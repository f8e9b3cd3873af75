/*
 * Wraps a list of course detail responses in one data object.
 */
package com.syritra.qkd.biz.mylesson.bean

data class HomeClassCourseWrap(
    val list: List<HomeClassCourseRespond>
)
