/*
 * Sends the password request through FirPwdSettingRepo and reports success or failure back to the
 * view, which it registers with when constructed.
 */
package syritra.qukeduo.app.unit.login.pwdsetting

import io.reactivex.disposables.CompositeDisposable
import syritra.qukeduo.app.client.MyObserver

class FirPwdSettingPresenter(
        private var view: FirPwdSettingContract.View?
) : FirPwdSettingContract.Presenter {

    private val disposeContainer = CompositeDisposable()
    /**
     * One observer serves every request, and its failure callback passes on only the error
     * message.
     */
    private val setPasswordObserver = MyObserver<FirPwdSettingRespond>({
        view?.setPasswordSucceed(it)
    }
        , { view?.setPasswordFailed(it.message) }
    )

    init {
        view?.setPresenter(this)
    }


    override fun setPassword(token: String, password: String) {
        FirPwdSettingRepo.setPassword(token, password).subscribe(setPasswordObserver)
    }


    override fun subscribe() {
        disposeContainer.add(setPasswordObserver)
    }

    override fun unsubscribe() {
        disposeContainer.clear()
        // Once the view is dropped, the safe calls in the callbacks do nothing.
        view = null
    }
}
