/*
 * Sends login, SMS-code, phone-binding and log-off withdrawal requests through LoginRepository and
 * routes each result back to a view. Each public method subscribes one of four shared MyObserver
 * instances, which call the view on success or failure. The constructor registers the presenter
 * with the view. subscribe() gathers the observers into one CompositeDisposable, and unsubscribe()
 * disposes them and drops the view.
 */
package com.syritra.qukeduo.login.login

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.login.api.LoginRepository
import com.syritra.qukeduo.network.client.MyObserver
import com.syritra.qukeduo.storage.bean.RLoginRespond
import io.reactivex.disposables.CompositeDisposable

class LoginPresenter(private var view: LoginContract.View2?) : LoginContract.Presenter {

    /**
     * Once disposed in unsubscribe(), RxJava disposes anything later added to it at once, so a
     * second subscribe() cannot reuse it.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Both code-request methods share this observer, so the view gets onSmsSent whichever endpoint
     * was called.
     */
    private val sendCodeObserver = MyObserver<UtilsNamespace>(
        {
            view?.onSmsSent()
        },
        {
            view?.showErrorMessage(it.message)
        })

    private val loginObserver = MyObserver<RLoginRespond>(
        {
            view?.onLoginSucceed(it)
        },
        {
            view?.onError(it)
        })

    private val passwordLoginObserver = MyObserver<RLoginRespond>(
        {
            view?.onLoginSucceed(it)
        },
        {
            view?.onError(it)
        })

    /**
     * Serves onConfirm; a failure goes to showMessage rather than onError.
     */
    private val userInfoObserver = MyObserver<UtilsNamespace>(
        {
            view?.onRevokeSucceed(it)
        },
        {
            view?.showMessage(it.message)
        })

    /**
     * Creating the presenter is enough to wire it, because it hands itself to the view here.
     */
    init {
        view?.setPresenter(this)
    }

    override fun sendSmsCode(area: String, phoneNumber: String) {
        LoginRepository.requestSmsCode(area, phoneNumber)
            .subscribe(sendCodeObserver)
    }

    override fun sendBindSmsCode(area: String, phoneNumber: String) {
        LoginRepository.requestAudioCode(area, phoneNumber)
            .subscribe(sendCodeObserver)
    }


    override fun loginWithSmsCode(area: String, phoneNumber: String, smsCode: String) {
        LoginRepository.loginByPhone(area, phoneNumber, smsCode).subscribe(loginObserver)
    }

    override fun loginWithPassword(area: String, phoneNumber: String, password: String) {
        LoginRepository.loginByPassword(area, phoneNumber, password)
            .subscribe(passwordLoginObserver)
    }

    /**
     * Binding reuses loginObserver, so a successful bind reaches the view through onLoginSucceed.
     */
    override fun bindWithSmsCode(area: String, phoneNumber: String, smsCode: String) {
        LoginRepository.bindPhone(area, phoneNumber, smsCode).subscribe(loginObserver)
    }

    override fun onConfirm() {
        LoginRepository.withdrawLogOff().subscribe(userInfoObserver)
    }

    override fun subscribe() {
        compositeDisposable.add(loginObserver)
        compositeDisposable.add(sendCodeObserver)
        compositeDisposable.add(passwordLoginObserver)
        compositeDisposable.add(userInfoObserver)
    }

    /**
     * Every callback goes through view?., so once view is null no result reaches the screen.
     */
    override fun unsubscribe() {
        compositeDisposable.dispose()
        view = null
    }
}
