/*
 * Pairs a view that shows the result of setting a password with a presenter that sends a token and
 * a password.
 */
package syritra.qukeduo.app.unit.login.pwdsetting

import app.base.Lifecycle2
import app.base.PresenterView

interface FirPwdSettingContract {

    interface View : PresenterView<Presenter> {

        fun setPasswordSucceed(respond: FirPwdSettingRespond?)

        fun setPasswordFailed(errorMsg: String)
    }

    interface Presenter : Lifecycle2 {

        fun setPassword(token: String, password: String)
    }
}
