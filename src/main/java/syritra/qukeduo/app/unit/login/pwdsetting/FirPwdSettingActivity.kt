/*
 * Shows the first-password-setting screen. It hides the title bar's left area and adds a fragment
 * that carries the login type and new-user token from the launching intent, with a presenter built
 * around it.
 */
package syritra.qukeduo.app.unit.login.pwdsetting

import android.view.KeyEvent
import android.view.View
import app.config.LoginType
import syritra.qukeduo.app.base.BaseActivity

class FirPwdSettingActivity : BaseActivity() {

    override fun start() {
        super.start()
        getTitleBar().setLeftAreaVisibility(View.GONE)
        addFragment()
    }

    private fun addFragment() {
        addFragmentToActivity(FirPwdSettingFragment().apply {
            // If the extra is missing, this uses LoginType.Unknown; a null intent leaves loginType
            // null.
            loginType = intent?.getIntExtra("key_login_type", LoginType.Unknown.getType())
            token = intent?.getStringExtra("key_new_user_token")

            FirPwdSettingPresenter(this)
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back key-down, so it cannot close this activity; other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
