/*
 * Runs an action that needs login, either at once or after the user logs in. When the stored
 * cookie check passes, the action runs immediately with the page's activity. Otherwise a login
 * dialog is shown, and its login callback saves the action. When the page lifecycle later reports
 * state 2, the saved action runs if the cookie check now passes, and is then cleared. onLife
 * supplies the page proxy, so starting an action before the first onLife call gives no activity.
 */
package com.syritra.qukeduo.core.pagelife.impl

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.syritra.qukeduo.basebusiness.module.utils.ActivityTracker
import com.syritra.qukeduo.basebusiness.unit.utils.LessonUtils
import com.syritra.qukeduo.core.pagelife.PageLife
import com.syritra.qukeduo.core.pagelife.PageLifeOb
import com.syritra.qukeduo.core.pagelife.PageLifProxy
import com.syritra.qukeduo.dialog.login.LoginSelectionDialog

/**
 *  需要登录，但不存在页面跳转情况 ，当登录完，执行动作 添加 当前登录页面 观察者,无登录，添加登录回调 回调函数经行保存 登录成功后执行回调
 */
class LoginBackAction() : PageLifeOb {

    /**
     * Saved by the dialog's login callback and cleared after each notify, so it runs at most once
     * per login.
     */
    private var actionWithLogin: ((activity: Activity?) -> Unit)? = null
    private val logLoginBackAction = "logLoginBackAction"
    /**
     * Null until onLife is first called, so the action may then receive a null activity.
     */
    private var pageProxy: PageLifProxy? = null

    fun startActionWithLogin(actionWithLogin: ((activity: Activity?) -> Unit)) {
        if (LessonUtils.hasSpCookie()) {
            actionWithLogin.invoke(pageProxy?.getActivity())
        } else {
            // The dialog needs supportFragmentManager, so for any other activity nothing is shown
            // and the action is dropped.
            pageProxy?.getActivity()?.takeIf { it is AppCompatActivity }?.let {
                LoginSelectionDialog()
                    .apply {
                        title = "请登录后再在操作"
                        loginCallback = {
                            this@LoginBackAction.actionWithLogin = actionWithLogin
                        }
                    }.show((it as AppCompatActivity).supportFragmentManager)
            }

        }
    }

    override fun onLife(state: Int, pageProxy: PageLifProxy?) {
        this.pageProxy = pageProxy
        // Every state refreshes the proxy, but only state 2 flushes the saved action.
        if (state == 2) {
            notifyAction()
        }
    }


    private fun notifyAction() {
        actionWithLogin?.let {
            if (LessonUtils.hasSpCookie()) {
                it.invoke(ActivityTracker.currentActivity)
            }
        }
        // Cleared even when the cookie check fails, so an unfinished login discards the action.
        actionWithLogin = null
    }

    companion object {
        fun with(activity: Activity): LoginBackAction {
            // The cast relies on PageLife.with returning an instance of the requested class.
            return PageLife.with(LoginBackAction::class.java, activity) as LoginBackAction
        }
    }
}
