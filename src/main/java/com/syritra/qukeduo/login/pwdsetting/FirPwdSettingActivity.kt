/*
 * Hosts FirPwdSettingFragment on a screen that the back key cannot leave and that hides the title
 * bar's left area. It copies the login type and new-user token from the intent extras into the
 * fragment and creates a PwdSettingPresenter for it before adding it.
 */
package com.syritra.qukeduo.login.pwdsetting

import android.view.KeyEvent
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.network.base.enums.LoginType

@Route(path = "/login/pager/pwdsetting")
class FirPwdSettingActivity : BaseActivity() {

    override fun start() {
        super.start()

        titleBar.leftAreaVisibility = View.GONE

        addSettingFragment()

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consuming the back key's ACTION_DOWN skips the default back handling, so the activity
        // stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // 返回键被按下时的处理
            return true // 表示事件已被处理
        }
        return super.onKeyDown(keyCode, event) // 其他情况保持默认行为
    }

    private fun addSettingFragment() {
        val fragment = FirPwdSettingFragment().apply {
            loginType = intent?.getIntExtra("key_login_type", LoginType.Unknown.type)
            newUserToken = intent?.getStringExtra("key_new_user_token")
        }

        PwdSettingPresenter(fragment)

        addFragmentToActivity(fragment)
    }
}
