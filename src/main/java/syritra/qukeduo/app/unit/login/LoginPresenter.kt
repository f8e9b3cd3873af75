/*
 * Forwards each login request to LoginRepo or MainRepo and subscribes one of four long-lived
 * MyObserver instances, which pass results back to the view. Each observer is reused for every
 * request of its kind, and all four are handed to disposeContainer in subscribe. unsubscribe also
 * drops the view, so later results reach only null-safe calls and are ignored.
 */
package syritra.qukeduo.app.unit.login

import j.b.y.a_2

import syritra.qukeduo.app.client.MyObserver
import syritra.qukeduo.app.unit.Empty
import syritra.qukeduo.app.unit.main.MainRepo

class LoginPresenter(view: LoginContract.View?) : LoginContract.Presenter {
    /**
     * Kept mutable so that unsubscribe can clear it.
     */
    var view: LoginContract.View? = view

    private val disposeContainer = a_2()

    /**
     * 发送短信验证码
     */
    override fun sendSmsCode(area: String, phoneNumber: String) {
        LoginRepo.sendSmsCode(area, phoneNumber)
                .subscribe(sendSmsCodeObserver)
    }

    override fun sendAudioSmsCode(area: String, phoneNumber: String) {
        // Voice codes share the SMS observer, so the view's callbacks cannot tell the two requests
        // apart.
        LoginRepo.sendAudioSmsCode(area, phoneNumber)
                .subscribe(sendSmsCodeObserver)
    }

    /**
     * 短信验证码登录
     */
    override fun loginWithPhone(area: String, phoneNumber: String, smsCode: String) {
        LoginRepo.loginWithPhone(area, phoneNumber, smsCode)
                .subscribe(loginWithPhoneObserver)
    }

    /**
     * 密码登录
     */
    override fun loginWithPassword(area: String, phoneNumber: String, password: String) {
        LoginRepo.loginWithPassword(area, phoneNumber, password)
                .subscribe(loginWithPasswordObserver)
    }

    /**
     * 绑定手机号
     */
    override fun bindPhone(area: String, phoneNumber: String, smsCode: String) {
        // Binding reuses the phone-login observer, so a successful bind reaches onLoginSucceed
        // with the server's RLoginRespond.
        LoginRepo.bindPhone(area, phoneNumber, smsCode)
                .subscribe(loginWithPhoneObserver)
    }

    private val sendSmsCodeObserver = MyObserver(
            onSuc = { _: Empty? ->
                view?.sendSmsCodeSucceed()
            },
            onErr = {
                view?.sendSmsCodeFailed(it.message)
            }
    )

    private val loginWithPhoneObserver = MyObserver(
            onSuc = { response: RLoginRespond? ->
                view?.onLoginSucceed(response)
            },
            onErr = {
                view?.onLoginFailed(it)
            }
    )

    private val loginWithPasswordObserver = MyObserver(
            onSuc = { response: RLoginRespond? ->
                view?.onLoginSucceed(response)
            },
            onErr = {
                view?.onLoginFailed(it)
            }
    )

    private val withdrawLogOffObserver = MyObserver(
            onSuc = { bean: Empty? ->
                view?.withdrawLogOffSucceed(bean)
            },
            onErr = {
                view?.withdrawLogOffFailed(it.message)
            }
    )

    /**
     * This runs after the observer properties above, because Kotlin runs property initialisers and
     * init blocks in source order. The view therefore receives a presenter whose observers already
     * exist.
     */
    init {
        this.view?.setPresenter(this)
    }

    override fun subscribe() {
        disposeContainer.b(loginWithPhoneObserver)
        disposeContainer.b(sendSmsCodeObserver)
        disposeContainer.b(loginWithPasswordObserver)
        disposeContainer.b(withdrawLogOffObserver)
    }

    override fun unsubscribe() {
        disposeContainer.a()
        // Once cleared, any result that arrives afterwards hits the null-safe view calls and is
        // dropped.
        view = null
    }

    override fun withdrawLogOff() {
        MainRepo.withdrawLogOff()
                .subscribe(withdrawLogOffObserver)
    }
}
