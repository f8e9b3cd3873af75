/*
 * Immutable data record of one staff member's profile fields, usable as a BaseEntity.
 */
package com.syritra.qukeduo.live.broadcast.live.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class Staff(
    val createTime: Long,
    val id: Int,
    val modifyTime: Long,
    val nickName: String,
    val photo: String,
    val role: String
) : BaseEntity
