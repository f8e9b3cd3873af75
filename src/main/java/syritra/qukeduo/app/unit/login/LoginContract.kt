/*
 * Pairs a login presenter with its view. The presenter starts SMS and voice code, phone, password,
 * bind and log-off withdrawal requests. The view receives each outcome through the success or
 * failure callback that matches the request.
 */
package syritra.qukeduo.app.unit.login

import syritra.qukeduo.app.client.entity.ErrorEntity
import syritra.qukeduo.app.unit.Empty

import app.base.Lifecycle2
import app.base.PresenterView

interface LoginContract {
    interface Presenter : Lifecycle2 {
        /**
         * 发送短信验证码
         */
        fun sendSmsCode(area: String, phone: String)

        /**
         * 发送语音验证码
         */
        fun sendAudioSmsCode(area: String, phone: String)

        /**
         * 短信验证码登录
         */
        fun loginWithPhone(area: String, phone: String, smsCode: String)


        /**
         * 密码登录
         */
        fun loginWithPassword(area: String, phone: String, password: String)

        /**
         * 绑定手机号
         */
        fun bindPhone(area: String, phone: String, smsCode: String)

        fun withdrawLogOff()

    }


    interface View : PresenterView<Presenter> {
        /**
         * In LoginPresenter, text and voice code requests both report here.
         */
        fun sendSmsCodeSucceed()
        fun sendSmsCodeFailed(message: String?)
        /**
         * In LoginPresenter, phone login, password login and phone binding all report here, and
         * the response may be null.
         */
        fun onLoginSucceed(user: RLoginRespond?)
        fun onLoginFailed(err: ErrorEntity)

        fun withdrawLogOffSucceed(bean: Empty?)
        fun withdrawLogOffFailed(message:String?)
    }
}
