package syritra.qukeduo.app.application

import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.dialog.login.LoginSelectionDialog
import com.syritra.qukeduo.network.base.WebUrls

/**
 * Description: 登录态变化
 */
internal object LoginStateHandler : (WebUrls.LoginStatus, BaseActivity) -> Unit {
    override fun invoke(st: WebUrls.LoginStatus, activity: BaseActivity) {
        handleState(st, activity)
    }

    /**
     * LOGIN_UNBIND opens the login page carrying that status. NEED_LOGIN shows the selection
     * dialog over the given activity, allowing state loss so it still works after
     * onSaveInstanceState. Other statuses do nothing.
     */
    private fun handleState(st: WebUrls.LoginStatus, activity: BaseActivity) {
        when (st) {
            WebUrls.LoginStatus.LOGIN_UNBIND
            -> ARouter.getInstance().build("/login/pager/login")
                    .withSerializable("key_login_status", WebUrls.LoginStatus.LOGIN_UNBIND)
                    .navigation()

            WebUrls.LoginStatus.NEED_LOGIN -> LoginSelectionDialog().apply {
                loginStatus = st
            }.showDialogAllowingStateLoss(activity.supportFragmentManager)
            else -> {
            }
        }
    }
}
