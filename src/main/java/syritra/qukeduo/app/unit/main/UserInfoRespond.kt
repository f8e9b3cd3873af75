/*
 * Payload of the user info endpoint. Every field is nullable, so callers must handle any value
 * missing from the response, including the log-off fields and id.
 */
package syritra.qukeduo.app.unit.main

import com.syritra.qukeduo.core.base.BaseEntity
import androidx.annotation.Keep

@Keep
data class UserInfoRespond(
        val isLogOff: Boolean?,
        val logOffTime: String?,
        val logOffDay: Int?,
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
        val sex: Int?
) : BaseEntity
