/*
 * Connects the password-setting view to the repository. savePassword sends the request, and one
 * shared observer sends the result to showState or the error message to showError. Once
 * unsubscribe clears the view, both callbacks do nothing because they use safe calls.
 */
package com.syritra.qukeduo.login.pwdsetting

import com.syritra.qukeduo.network.client.MyObserver
import io.reactivex.disposables.CompositeDisposable

class PwdSettingPresenter(view: PwdSettingContract.View2?) : PwdSettingContract.Presenter {

    private var view: PwdSettingContract.View2? = view
    private val disposables = CompositeDisposable()
    private val observer =
            MyObserver<PwdSettingResult>(
                    {
                        this@PwdSettingPresenter.view?.showState(it)
                    },
                    { this@PwdSettingPresenter.view?.showError(it.message) }
            )

    init {
        view?.setPresenter(this)
    }

    override fun subscribe() {
        // Adds the shared observer to the composite, so the clear in unsubscribe also disposes it.
        disposables.add(observer)
    }

    override fun unsubscribe() {
        disposables.clear()
        view = null
    }

    override fun savePassword(token: String, password: String) {
        PwdSettingRepository.setPassword(token, password)
                .subscribe(observer)
    }
}
