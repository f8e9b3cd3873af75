/*
 * Declares the server calls that LoginRepo wraps. Each method carries its path string in an n_2
 * annotation, tags every argument with a key string through c, and yields an l_2 stream of
 * Response values. LoginRepo gets its instance from RetrofitClient.getService.
 */
package syritra.qukeduo.app.unit.login

import j.b.l_2

import syritra.qukeduo.app.client.entity.response.Response
import syritra.qukeduo.app.unit.Empty

import u.s.c
import u.s.e
import u.s.n_2

interface LoginService {
    @e
    @n_2("/login/loginByPassword")
    fun loginWithPassword(
        @c("area") area: String,
        @c("phone") phone: String,
        @c("password") password: String
    ): l_2<Response<RLoginRespond>>

    @e
    @n_2("/login/loginByPhone")
    fun loginWithPhone(
        @c("area") area: String,
        @c("phone") phone: String,
        @c("code") code: String
    ): l_2<Response<RLoginRespond>>

    /**
     * Takes only the code string, and its path has an extra /app segment that the phone and
     * password logins lack.
     */
    @e
    @n_2("/login/app/loginByCode")
    fun loginWithWX(@c("code") code: String): l_2<Response<RLoginRespond>>

    /**
     * 语音验证码
     */
    @e
    @n_2("/user/sendAudioCode")
    fun sendAudioSmsCode(
        @c("area") area: String,
        @c("phone") phone: String
    ): l_2<Response<Empty>>

    /**
     * 文字验证码
     */
    @e
    @n_2("/user/sendPhoneCode")
    fun sendSmsCode(
        @c("area") area: String,
        @c("phone") phone: String
    ): l_2<Response<Empty>>

    /**
     * Returns the same RLoginRespond as the login calls, while the two code senders yield Empty.
     */
    @e
    @n_2("/user/bindingPhone")
    fun bindPhone(
        @c("area") area: String,
        @c("phone") phone: String,
        @c("code") code: String
    ): l_2<Response<RLoginRespond>>
}
