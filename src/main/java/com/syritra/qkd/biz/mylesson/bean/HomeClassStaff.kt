package com.syritra.qkd.biz.mylesson.bean

/**
 * 老师信息
 */
data class HomeClassStaff(
    val createTime: String,//历史记录表的生成时间
    val id: Int,//0：班主任，1：班助，2：教学教研
    val modifyTime: String,
    val nickName: String,
    val photo: String,
    val role: String
)
