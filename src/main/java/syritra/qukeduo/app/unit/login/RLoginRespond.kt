package syritra.qukeduo.app.unit.login

/**
 * [/login/loginByPhone]
 */
data class RLoginRespond(
    val isNewUser: Boolean = false,
    val pswToken: String = "",
    /**
     * 是否销毁过账号
     */
    val isLogOff: Boolean?,
    /**
     * 销毁账号时间
     */
    val logOffTime: String?,
    /**
     * 销毁账号距离当前日期天数
     */
    val logOffDay: Int?,
    val user: User?
)
