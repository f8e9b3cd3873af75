/*
 * Pairs the login presenter with its view. The presenter adds nothing beyond the base presenter,
 * and the view receives success and error callbacks for login, log-off and WeChat subscription.
 */
package com.syritra.qukeduo.dialog.login.mvp

import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView
import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.storage.bean.RLoginRespond

interface LoginContract {
    interface Presenter : BasePresenter {
    }

    interface View : BaseView<Presenter> {

        fun onLoginSuccess(t: RLoginRespond?)
        fun onLoginError(msg: String)
        fun onLogOffSuccess(t: UtilsNamespace?)
        fun onLogOffError(msg: String)
        fun onSubscribeResult(isSuccess: Boolean)
    }
}
