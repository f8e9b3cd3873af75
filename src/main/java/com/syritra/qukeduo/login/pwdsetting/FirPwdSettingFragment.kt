/*
 * Shows the password-setting form and checks the two entries before asking the presenter to save
 * an MD5 hash of the password under the new-user token. The checks run in order: the entries must
 * match, contain only letters and digits with at least one of each, then be 6 to 15 characters
 * long. The first check that fails shows a toast and stops. showState finishes the host activity,
 * first opening LoginActivity for WeiXin logins, while showError only toasts the message.
 */
package com.syritra.qukeduo.login.pwdsetting

import android.content.Intent
import android.view.ViewGroup
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.core.viewext.isMatch
import com.syritra.qukeduo.core.viewext.md5
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.login.R
import com.syritra.qukeduo.login.login.LoginActivity
import com.syritra.qukeduo.network.base.enums.LoginStatus
import com.syritra.qukeduo.network.base.enums.LoginType
import org.jetbrains.anko.matchParent

class FirPwdSettingFragment : BaseFragment(), PwdSettingContract.View2 {
    /**
     * FirPwdSettingActivity sets both from its intent extras before adding the fragment; a null
     * loginType never matches WeiXin.
     */
    var loginType: Int? = null
    var newUserToken: String? = null

    private var presenter: PwdSettingContract.Presenter? = null

    private val layout : PwdSettingUi by lazy {
        PwdSettingUi().apply {
            onLoginCallback = { firPwd, confirmPwd ->
                when {
                    firPwd != confirmPwd -> {
                        this@FirPwdSettingFragment.toast(
                            str(R.string.syritra_qukeduo_toast_first_pwd_not_same)
                        )
                    }
                    // 密码只能由数字和字母组成，且不能全是数字或全是字母
                    !firPwd.isMatch(
                        "^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{1,}\$"
                    ) -> {
                        this@FirPwdSettingFragment.toast(
                            str(R.string.syritra_qukeduo_toast_first_pwd_not_legal)
                        )
                    }
                    // Length is checked after the pattern, so "ab1" passes the pattern but fails
                    // here.
                    firPwd.length !in 6..15 -> {
                        this@FirPwdSettingFragment.toast(
                            str(R.string.syritra_qukeduo_toast_first_pwd_length_error)
                        )
                    }
                    else -> {
                        // With no token nothing is sent and no message shows; confirmPwd equals
                        // firPwd here, so hashing either gives the same value.
                        newUserToken?.let {
                            presenter?.savePassword(
                                it,
                                confirmPwd.md5()
                            )
                        }
                    }
                }
            }
        }
    }

    override fun setPresenter(presenter: PwdSettingContract.Presenter) {
        this.presenter = presenter
    }

    override fun start() {
        presenter?.subscribe()
    }

    init {
        // If context is null when the view is generated, no form is added.
        generateView {
            val ctx = context
            if (ctx != null) {
                addView(
                    layout.createView(ctx),
                    ViewGroup.LayoutParams(matchParent, matchParent)
                )
            }
        }
    }

    override fun showState(result: PwdSettingResult?) {
        if (loginType == LoginType.WeiXin.type) {
            val intent = Intent(activity, LoginActivity::class.java)
            // The WeiXin path sends LoginActivity the LOGIN_UNBIND status before this screen
            // closes.
            intent.putExtra("key_login_status", LoginStatus.LOGIN_UNBIND)
            startActivity(intent)
        }
        toast(str(R.string.syritra_qukeduo_toast_first_pwd_succeed))
        activity?.finish()
    }

    override fun showError(errorMsg: String) {
        toast(errorMsg)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.unsubscribe()
        layout.dispose()
    }

}
