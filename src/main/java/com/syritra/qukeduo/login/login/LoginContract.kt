/*
 * Declares the view and presenter pair for the phone login screen. The presenter takes SMS-code,
 * password and bind requests, each keyed by an area code and a phone number. The view receives the
 * results as callbacks for a sent code, an error, a successful login or a completed revoke.
 */
package com.syritra.qukeduo.login.login

import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView
import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.network.client.entity.ErrorEntity
import com.syritra.qukeduo.storage.bean.RLoginRespond

interface LoginContract {
    interface View2 : BaseView<Presenter> {
        fun onSmsSent()
        fun onError(error: ErrorEntity)
        fun onLoginSucceed(respond: RLoginRespond?)
        fun showErrorMessage(errorMsg: String)
        fun showMessage(errorMsg: String)
        fun onRevokeSucceed(namespace: UtilsNamespace?)
    }

    interface Presenter : BasePresenter {
        fun onConfirm()
        fun sendSmsCode(areaCode: String, phone: String)
        fun loginWithSmsCode(areaCode: String, phone: String, code: String)
        fun loginWithPassword(areaCode: String, phone: String, password: String)
        /**
         * LoginFragment calls this instead of loginWithSmsCode when its page's status is
         * LOGIN_UNBIND.
         */
        fun bindWithSmsCode(areaCode: String, phone: String, code: String)
        fun sendBindSmsCode(areaCode: String, phone: String)
    }

}
