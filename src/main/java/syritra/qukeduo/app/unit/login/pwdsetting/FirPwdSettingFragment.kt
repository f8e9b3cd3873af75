/*
 * Shows the password form and checks both entries on the device before it passes the token and an
 * MD5 hash of the password to the presenter. The presenter replies through setPasswordSucceed or
 * setPasswordFailed. start subscribes the presenter, and onDestroy unsubscribes it and clears the
 * layout's disposables.
 */
package syritra.qukeduo.app.unit.login.pwdsetting

import android.view.ViewGroup
import app.config.AuthEvent
import app.config.LoginType
import app.ui.util.isMatch
import app.ui.util.md5
import app.ui.util.showToast
import app.ui.util.str
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivity
import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.unit.login.LoginActivity

class FirPwdSettingFragment : BaseFragment(), FirPwdSettingContract.View {

    private var presenter: FirPwdSettingContract.Presenter? = null

    var loginType: Int? = null
    var token: String? = null

    private val layout: FirPwdSettingLayout by lazy {
        FirPwdSettingLayout().apply {
            setSetPassword {
                firPwd: String, confirmPwd: String ->
                    if (firPwd != confirmPwd) {
                        showToast(str(R.string.password_not_equal_error_msg))
                    } else if (!firPwd.isMatch("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{1,}$")) {
                        showToast(str(R.string.password_contain_number_letter_error_msg))
                    } else if (firPwd.length !in 6..15) {
                        showToast(str(R.string.password_between_length_error_msg))
                    } else {
                        // Nothing is sent without a token; hashing confirmPwd is the same as
                        // hashing firPwd because the two are equal here.
                        token?.let { presenter?.setPassword(it, confirmPwd.md5()) }
                    }
                }
        }
    }

    init {
        generateView {
            context?.let {
                addView(layout.createView(it), ViewGroup.LayoutParams(matchParent, matchParent))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.unsubscribe()
        layout.clearDisposable()
    }

    override fun start() {
        presenter?.subscribe()
    }

    override fun setPasswordSucceed(respond: FirPwdSettingRespond?) {
        // Only a WeiXin login opens LoginActivity with the unbind status; every login shows the
        // toast and finishes the activity.
        loginType?.let {
            if (it == LoginType.WeiXin.getType()) {
                activity?.startActivity<LoginActivity>("key_login_status" to AuthEvent.LOGIN_UNBIND)
            }
        }
        showToast(str(R.string.set_password_succeed_msg))
        activity?.finish()
    }

    override fun setPasswordFailed(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun setPresenter(presenter: FirPwdSettingContract.Presenter) {
        this.presenter = presenter
    }
}
