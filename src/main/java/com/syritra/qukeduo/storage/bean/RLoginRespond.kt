/*
 * Holds a login reply: new-user flag, token, log-off state and user profile; the log-off fields
 * and user may be null.
 */
package com.syritra.qukeduo.storage.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class RLoginRespond(
        val isNewUser: Boolean = false,
        val pswToken: String = "",
        /*
        是否注销 true 已注销
        * */
        val isLogOff: Boolean?,
        //注销时间
        val logOffTime: String?,
        val logOffDay: Int?,
        val user: User?
) : BaseEntity
