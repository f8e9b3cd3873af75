/*
 * Courseware entry described by its name, size and download URL.
 */
package com.syritra.qukeduo.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class CourseWare constructor(
    val name: String,
    val size: Int,
    val url: String
): BaseEntity
