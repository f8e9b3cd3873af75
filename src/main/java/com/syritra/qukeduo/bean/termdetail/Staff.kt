/*
 * Describes a staff member, with their id, nickname, photo, role and timestamps.
 */
package com.syritra.qukeduo.bean.termdetail

import com.syritra.qukeduo.core.base.BaseEntity

import java.io.Serializable

/**
 * The role is free text, and the timestamps are strings that are not parsed.
 */
data class Staff(
        val createTime: String,     //  创建时间
        val id: Int,                //  id
        val modifyTime: String,     //  修改时间
        val nickName: String,       //  名字
        val photo: String,          //  头像
        val role: String            //  角色
) : BaseEntity, Serializable
