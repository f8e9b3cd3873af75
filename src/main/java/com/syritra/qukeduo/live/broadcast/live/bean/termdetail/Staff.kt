package com.syritra.qukeduo.live.broadcast.live.bean.termdetail

import com.syritra.qukeduo.core.base.BaseEntity
import java.io.Serializable

/**
 * @description 老师信息
 */
data class Staff(
    val createTime: String,
    val id: Int,
    val modifyTime: String,
    val nickName: String,
    val photo: String,
    val role: String
) :
    BaseEntity,
    Serializable
