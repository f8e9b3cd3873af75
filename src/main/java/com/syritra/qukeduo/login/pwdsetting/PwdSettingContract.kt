/*
 * Declares a view and presenter pair: the presenter takes a password and its confirmation, and the
 * view shows a PwdSettingResult or an error message.
 */
package com.syritra.qukeduo.login.pwdsetting

import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView

interface PwdSettingContract {
    interface View2 : BaseView<Presenter> {
        fun showState(result: PwdSettingResult?)
        fun showError(msg: String)
    }

    interface Presenter : BasePresenter {
        fun savePassword(pwd: String, confirmPwd: String)
    }
}
