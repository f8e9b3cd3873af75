/*
 * Describes one courseware file by name, integer size and url as a BaseEntity.
 */
package com.syritra.qukeduo.live.broadcast.live.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class CourseWare(
    val name: String,
    val size: Int,
    val url: String
) : BaseEntity
