/*
 * Holds the user record nested in RLoginRespond; every field is nullable with no default, so any
 * value may be absent.
 */
package syritra.qukeduo.app.unit.login

data class User(
    /**
     * 是否绑定过手机号
     */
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
)
