/*
 * Pairs a presenter that drives log-off withdrawal and a two-step WX login with a view that
 * receives success or failure callbacks.
 */
package syritra.qukeduo.app.unit.login.wxlogin

import app.base.Lifecycle2
import app.base.PresenterView
import syritra.qukeduo.app.unit.Empty
import syritra.qukeduo.app.unit.login.RLoginRespond

interface WXLoginContract {
  interface Presenter : Lifecycle2 {
    fun withdrawLogOff()
    /**
     * No view callback covers this step; only loginWithWXSecond leads to onLoginSucceed or
     * onLoginFailed.
     */
    fun loginWithWXFirst(scope: String, state: String)
    fun loginWithWXSecond(code: String)
  }

  interface View : PresenterView<Presenter> {
    fun withdrawLogOffSucceed(empty: Empty)
    fun withdrawLogOffFailed(message: String)

    fun onLoginSucceed(model: RLoginRespond)
    fun onLoginFailed(message: String)
  }
}
