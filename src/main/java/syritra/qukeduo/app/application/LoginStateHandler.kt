/*
 * Turns a login status reported for an activity into UI. An unbound login navigates to the login
 * page through ARouter, with that status as an extra. A login-required status shows the login
 * selection dialog on the activity's fragment manager, and every other status does nothing.
 * NApplication installs it as BaseActivity.sLoginHandler.
 */
package syritra.qukeduo.app.application

import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.dialog.login.LoginSelectionDialog
import com.syritra.qukeduo.network.base.enums.LoginStatus

/**
 * Description: 登录态变化
 */
internal object LoginStateHandler : (LoginStatus, BaseActivity) -> Unit {
    override fun invoke(st: LoginStatus, activity: BaseActivity) {
        handleState(st, activity)
    }

    private fun handleState(st: LoginStatus, activity: BaseActivity) {
        when (st) {
            LoginStatus.LOGIN_UNBIND
            -> ARouter.getInstance().build("/login/pager/login")
                    .withSerializable("key_login_status", LoginStatus.LOGIN_UNBIND)
                    .navigation()

            LoginStatus.NEED_LOGIN -> LoginSelectionDialog().apply {
                loginStatus = st
            }.showDialogAllowingStateLoss(activity.supportFragmentManager)
            else -> {
            }
        }
    }
}
