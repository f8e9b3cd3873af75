/*
 * Forwards dialog actions to the login and WeChat subscription repositories and routes each result
 * back to the view. Login and log-off results go through two long-lived observers, which
 * `subscribe()` registers in a composite disposable. `unsubscribe()` disposes them and nulls the
 * view, so any later result is dropped by the null-safe calls. Each subscription request gets a
 * fresh observer that reports only true or false and logs the outcome.
 */
package com.syritra.qukeduo.dialog.login.mvp

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.dialog.login.api.LoginRepository
import com.syritra.qukeduo.dialog.wxsubscribe.api.WechatSubscribeRepository
import com.syritra.qukeduo.network.client.MyObserver
import com.syritra.qukeduo.storage.bean.RLoginRespond

import io.reactivex.disposables.CompositeDisposable

class LoginPresenter(private var view: LoginContract.View?) : LoginContract.Presenter {
    private val disposables = CompositeDisposable()
    private val loginObserver = MyObserver<RLoginRespond>(
        {
            view?.onLoginSuccess(it)
        },
        {
            view?.onLoginError(it.message)
        })
    private val userInfoObserver = MyObserver<UtilsNamespace>(
        {
            view?.onLogOffSuccess(it)
        },
        {
            view?.onLogOffError(it.message)
        })

    fun logOff(){
        LoginRepository.logOff().subscribe(userInfoObserver)
    }

    fun sendAuthRequest(scope: String, state: String) {
        LoginRepository.sendAuthRequest(scope, state)
    }

    fun loginByCode(code: String) {
        LoginRepository.loginByCode(code).subscribe(loginObserver)
    }

    fun subscribeWechat(openId: String, templateId: String, type: Int) {
        WechatSubscribeRepository.sendSubscribeMessage(openId, templateId, type)
            .subscribe(MyObserver<UtilsNamespace>(
                {
                    view?.onSubscribeResult(true)
                    Logger.debug("=====>wechatSubscribe succeed")
                },
                {
                    view?.onSubscribeResult(false)
                    Logger.debug("=====>wechatSubscribe failed")

                }
            ))
    }

    override fun subscribe() {
        // Adding the observers here is what lets `unsubscribe()` dispose them; without this call,
        // `clear()` would have none of them to release.
        disposables.add(loginObserver)
        disposables.add(userInfoObserver)
    }

    override fun unsubscribe() {
        disposables.clear()
        view = null
    }
}
