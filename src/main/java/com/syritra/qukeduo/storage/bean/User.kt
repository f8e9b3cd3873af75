/*
 * Holds a user's profile and account fields; every field is nullable and has no default, so each
 * must be passed, even as null.
 */
package com.syritra.qukeduo.storage.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class User(
        val bindPhone: Boolean?,
        val birthday: String?,
        val channel: Int?,
        val channelExt: String?,
        val channelTime: String?,
        val city: String?,
        val id: Int?,
        val nickName: String?,
        val phone: String?,
        val photo: String?,
        val province: String?,
        val realName: String?,
        val role: Int?,
        val sex: Int?//性别

) : BaseEntity
