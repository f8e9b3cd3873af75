/*
 * Hosts a LoginFragment, paired with a LoginPresenter, inside a routed activity, and copies the
 * launch intent's extras onto that fragment on first start and again whenever a new intent
 * arrives. The login status extra picks the title bar text. Leaving through the title bar's left
 * button or the back key asks the app-link service to open the main page.
 */
package com.syritra.qukeduo.login.login

import android.content.Intent
import android.view.KeyEvent
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.basebusiness.provider.applink.IAppLinkService
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.login.R
import com.syritra.qukeduo.network.base.enums.LoginStatus
import com.syritra.qukeduo.network.base.enums.LoginType

@Route(path = "/login/pager/login")
class LoginActivity : BaseActivity() {

    /**
     * Lazy, so initFragment and onNewIntent share one fragment instance.
     */
    private val fragment: LoginFragment by lazy {
        LoginFragment()
    }

    override fun start() {
        super.start()
        initFragment()
        titleBar.onLeftClick = {
            (ARouter.getInstance().build("/applink/provider/method").navigation() as IAppLinkService).openMainPage()
            finish()
        }
    }

    private fun initFragment() {
        // Extras are bound before the fragment is added, so its fields are set before it is
        // attached.
        bindIntentExtras()
        val loginFragment = fragment
        LoginPresenter(loginFragment)
        addFragmentToActivity(loginFragment)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // bindIntentExtras reads the activity's intent property, so it must be replaced first or
        // the old extras would be read again.
        setIntent(intent)
        bindIntentExtras()
    }

    private fun bindIntentExtras() {
        val loginFragment = fragment
        loginFragment.loginType =
            intent?.getIntExtra("key_login_type", LoginType.Unknown.type)
        // A missing extra falls back to NEED_LOGIN; an extra of any other type yields null
        loginFragment.loginStatus = (intent.getSerializableExtra("key_login_status")
            ?: LoginStatus.NEED_LOGIN) as? LoginStatus
        // A missing extra leaves autoSubmit true.
        loginFragment.autoSubmit = intent.getBooleanExtra("key_bind_phone_no_tips", true)
        loginFragment.bindMode =
            intent?.getBooleanExtra(
                "key_bind_phone_registered_dialog",
                false
            ) ?: false
        // Only NEED_LOGIN and LOGIN_UNBIND set a title; any other status, including null, keeps
        // the current one.
        when (loginFragment.loginStatus) {
            LoginStatus.NEED_LOGIN -> titleBar.titleText = loginFragment.str(R.string.syritra_qukeduo_login_title_title)
            LoginStatus.LOGIN_UNBIND -> titleBar.titleText =
                loginFragment.str(R.string.syritra_qukeduo_login_text_bind_title)
            else -> {
            }
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            (ARouter.getInstance().build("/applink/provider/method").navigation() as IAppLinkService).openMainPage()
        }
        // After the main page is requested, the key still goes to the default handling.
        return super.onKeyDown(keyCode, event)
    }

}
