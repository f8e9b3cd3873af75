/*
 * Connects the WX login view to the repositories. Each request's stream is subscribed with one of
 * two long-lived observers, which pass results or error messages to the view. subscribe registers
 * both observers in a composite container. unsubscribe clears that container and drops the view,
 * so any later callback reaches nothing.
 */
package syritra.qukeduo.app.unit.login.wxlogin

import io.reactivex.disposables.CompositeDisposable
import syritra.qukeduo.app.client.MyObserver
import syritra.qukeduo.app.unit.Empty
import syritra.qukeduo.app.unit.login.LoginRepo
import syritra.qukeduo.app.unit.login.RLoginRespond
import syritra.qukeduo.app.unit.main.MainRepo

class WXLoginPresenter(
  private var view: WXLoginContract.View?
) : WXLoginContract.Presenter {
  private val loginWithWXObserver = MyObserver<RLoginRespond>(
    doOnNext = { view?.onLoginSucceed(it) },
    doOnError = { view?.onLoginFailed(it.message) }
  )

  private val withdrawLogOffObserver = MyObserver<Empty>(doOnNext = { view?.withdrawLogOffSucceed(it) },
    doOnError = { view?.withdrawLogOffFailed(it.message) }
  )
  private val disposeContainer = CompositeDisposable()

  override fun withdrawLogOff() {
    MainRepo.withdrawLogOff().subscribe(withdrawLogOffObserver)
  }

  override fun loginWithWXFirst(scope: String, state: String) {
    // Nothing is subscribed here, so no view callback follows this call.
    LoginRepo.loginWithWXFirst(scope, state)
  }

  override fun loginWithWXSecond(code: String) {
    LoginRepo.loginWithWXSecond(code).subscribe(loginWithWXObserver)
  }

  override fun subscribe() {
    disposeContainer.add(loginWithWXObserver)
    disposeContainer.add(withdrawLogOffObserver)
  }

  override fun unsubscribe() {
    disposeContainer.clear()
    view = null
  }
}
