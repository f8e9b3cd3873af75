package com.syritra.qukeduo.live.broadcast.live.bean.announcement

import com.syritra.qukeduo.core.base.BaseEntity

/**
 * @description 公告
 */
data class Args(
    val __auto: Int?, //系统自动生成
    val gid: Int?, //组id
    val message: String, //信息
    val t: Int, //时间
    val uniqid: String //唯一id
) : BaseEntity
