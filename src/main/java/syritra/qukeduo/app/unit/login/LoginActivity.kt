/*
 * Hosts the login screen. It creates one LoginFragment lazily, wires a LoginPresenter to it and
 * copies the login options from the intent onto the fragment. The same fragment instance is
 * refreshed when a new intent arrives. Both the title-bar back button and the back key clear the
 * TermRouter session.
 */
package syritra.qukeduo.app.unit.login

import android.content.Intent
import android.view.KeyEvent

import app.config.AuthEvent
import app.config.LoginType
import app.route.termdetail.TermRouter
import app.ui.util.str
import syritra.qukeduo.app.base.BaseActivity

class LoginActivity : BaseActivity() {
    private val fragment by lazy {
        LoginFragment()
    }

    override fun start() {
        super.start()
        addFragment()
        getTitleBar().onLeftClick = {
            TermRouter.clearSession()
            finish()
        }
    }

    private fun addFragment() {
        refreshStatus()
        // The presenter is not stored here. Its constructor hands itself to the fragment through
        // setPresenter.
        LoginPresenter(fragment)
        addFragmentToActivity(fragment)
    }

    private fun refreshStatus() {
        fragment.loginType =
                intent?.getIntExtra("key_login_type", LoginType.Unknown.type)
        // A missing extra falls back to NEED_LOGIN. A value of another type becomes null through
        // as?.
        fragment.loginStatus =
                (intent.getSerializableExtra("key_login_status") ?: AuthEvent.NEED_LOGIN) as? AuthEvent
        fragment.hasTips = intent.getBooleanExtra("key_bind_phone_no_tips", true)

        fragment.popRegisteredDialog = intent?.getBooleanExtra("key_bind_phone_registered_dialog", false)
                ?: false
        // Only these two statuses set a title. Any other status, or null, leaves the title as it
        // was.
        when (fragment.loginStatus) {
            AuthEvent.NEED_LOGIN -> {
                titleBar.setTitleText(fragment.str(R.string.syritra_qukeduo_login_title_title))
            }
            AuthEvent.LOGIN_UNBIND -> {
                titleBar.setTitleText(fragment.str(R.string.syritra_qukeduo_login_text_bind_title))
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            TermRouter.clearSession()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets refreshStatus read the new extras instead of those from
        // the first launch.
        this.intent = intent
        refreshStatus()
    }
}
