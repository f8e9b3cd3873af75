/*
 * Defines the view–presenter pair for the web page: the presenter fetches user info, and the view
 * gets either the response or an error message.
 */
package syritra.qukeduo.app.unit.webview

import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView
import syritra.qukeduo.app.unit.main.UserInfoRespond

interface WebViewContract {

    interface View : BaseView<Presenter> {
        fun getUserInfoSucceed(userInfoRespond: UserInfoRespond?)
        fun getUserInfoFailed(errorMessage: String?)
    }

    interface Presenter : BasePresenter {
        fun getUserInfo()
    }

}
