/*
 * Handles WeChat SDK callbacks for login authorization, sharing and subscribe messages, then sends
 * the user on to the next screen. start and onNewIntent pass the intent to the shared wxApi, which
 * calls onResp. Login codes go to LoginPresenter, and its results return through onLoginSuccess or
 * onLoginError. On success the user is cached, reported to analytics and routed by account state.
 * The presenter is subscribed in start and unsubscribed in onDestroy. Most paths finish the
 * activity; the revoke-dialog path leaves it open until the log-off result arrives.
 */
package syritra.qukeduo.app.wxapi

import android.content.Intent
import android.net.Uri
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.basebusiness.config.flag
import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.notNullMap
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.dialog.RevokeDialog
import com.syritra.qukeduo.dialog.login.mvp.LoginContract
import com.syritra.qukeduo.dialog.login.mvp.LoginPresenter
import com.syritra.qukeduo.dialog.wxsubscribe.business.WechatSubscribeLauncher
import com.syritra.qukeduo.link.LinkRouter
import com.syritra.qukeduo.link.live.LinkStore
import com.syritra.qukeduo.link.live.LiveLinkActions
import com.syritra.qukeduo.link.pushToActivity
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.network.base.LoginEvent
import com.syritra.qukeduo.network.base.LogoutEvent
import com.syritra.qukeduo.network.base.enums.LoginStatus
import com.syritra.qukeduo.network.base.enums.LoginType
import com.syritra.qukeduo.share.Share
import com.syritra.qukeduo.storage.bean.RLoginRespond
import com.syritra.qukeduo.storage.user.UserCache
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import syritra.qukeduo.app.R
import syritra.qukeduo.app.application.NApplication

class WXEntryActivity : BaseActivity(), LoginContract.View, IWXAPIEventHandler {

    /**
     * Created lazily, so only an account marked as logged off builds the dialog.
     */
    private val revokeDialog by lazy { RevokeDialog() }
    /**
     * Built with this activity as its view, so presenter results call back into the methods below.
     */
    private val presenter = LoginPresenter(this)

    override fun setPresenter(presenter: LoginContract.Presenter) {
    }

    override fun start() {
        // Dispatches the WeChat result carried by the launch intent to onReq or onResp.
        NApplication.wxApi.handleIntent(intent, this)
        presenter.subscribe()
        titleBarContainer.makeGone()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent delivered to this existing instance is dispatched the same way as the
        // launch intent.
        NApplication.wxApi.handleIntent(intent, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribe()
    }

    override fun onLoginSuccess(dataBean: RLoginRespond?) {
        // Declared var because the revoke branch reuses it for the dialog text.
        var toast = str(R.string.syritra_qukeduo_toast_login_succeed)
        toast(toast)
        Logger.error("微信登陆成功")
        // If the response or its user is null, no user is saved and no navigation happens; the
        // method only shows the toast and finishes.
        dataBean?.let {
            it.user?.let { user ->
                UserCache.saveUser(user)
                // The user id is the login identifier, and the profile fields are passed as
                // properties.
                BuriedPoint.login(
                    user.id.toString(),
                    mapOf(
                        "bindPhone" to user.bindPhone,
                        "birthday" to user.birthday,
                        "channel" to user.channel,
                        "channelExt" to user.channelExt,
                        "channelTime" to user.channelTime,
                        "city" to user.city,
                        "" to user.id,
                        "nickName" to user.nickName,
                        "phone" to user.phone,
                        "photo" to user.photo,
                        "province" to user.province,
                        "realName" to user.realName,
                        "role" to user.role,
                        "" to user.sex
                    ).notNullMap()
                )
                // Runs after saveUser, so crash reports are tagged with the id just cached.
                CrashReport.setUserId(UserCache.getId().toString())
                // Checked in order: a new user with flag set goes to password setting, then a
                // logged-off account, an unbound phone, a stored link, and otherwise a plain
                // LoginEvent.
                if (flag && dataBean.isNewUser) {
                    ARouter.getInstance().build("/login/pager/pwdsetting")
                        .withInt("key_login_type", LoginType.WeiXin.type)
                        .withString("key_new_user_token", dataBean.pswToken)
                        .navigation()
                } else {
                    // Only true opens the revoke dialog.
                    if (dataBean.isLogOff == true) {
                        // logOffTime and logOffDay fill the resource's placeholders in that order.
                        toast = str(R.string.syritra_qukeduo_dialog_revoke_content).format(
                            dataBean.logOffTime,
                            dataBean.logOffDay
                        )
                        revokeDialog.apply {
                            tipText = toast
                            // Confirming starts the log-off request, whose result arrives at
                            // onLogOffSuccess or onLogOffError.
                            onRevoke = {
                                presenter.logOff()
                            }
                            showDialog(supportFragmentManager)
                        }
                        // The activity stays open while the revoke dialog is shown
                        return
                    } else if (user.bindPhone != true) {
                        // Taken when bindPhone is false or null. The user goes to the login page
                        // in the unbound state.
                        Log.i("mmm", "没绑定手机号")
                        ARouter.getInstance().build("/login/pager/login")
                            .withSerializable(
                                "key_login_status",
                                LoginStatus.LOGIN_UNBIND
                            )
                            .navigation()
                        // Sent after the user was saved, so listeners treat this session as logged
                        // out until a phone is bound.
                        LogoutEvent().send()
                    } else if (LinkStore.storedLink.isNotBlank()) {
                        // Backslashes are removed only for parsing the authority. pushToActivity
                        // still receives the stored string unchanged.
                        Uri.parse(LinkStore.storedLink.replace("\\", ""))
                            .let {
                                if (it.authority == LinkRouter.Authority.TEMP.type ||
                                    it.authority == LinkRouter.Authority.Link.type) {
                                    LiveLinkActions.openLiveTerm(this)
                                } else
                                    pushToActivity(LinkStore.storedLink)
                            }
                    } else {
                        // Tells listeners that login finished without any special routing.
                        LoginEvent().send()
                    }
                }
            }
        }
        // Reached on every path except the revoke dialog, which returns early.
        finish()
    }

    override fun onLoginError(msg: String) {
        toast(msg)
        finish()
    }

    /**
     * Sends LoginEvent, closes the activity, then shows the success toast.
     */
    override fun onLogOffSuccess(dataBean: UtilsNamespace?) {
        LoginEvent().send()
        finish()
        toast(str(R.string.syritra_qukeduo_toast_revoke_succeed))
    }

    /**
     * The activity stays open, so the revoke dialog remains available after a failed log-off.
     */
    override fun onLogOffError(msg: String) {
        toast(msg)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // Logs the type and error code of every response before dispatching.
        Logger.error("", "type = ${resp?.type} 、code = ${resp?.errCode}")
        when (resp?.type) {
            // login authorization
            1 -> {
                when (resp?.errCode) {
                    BaseResp.ErrCode.ERR_OK -> {
                        // An empty code is sent if the response is not a SendAuth.Resp.
                        val code = (resp as? SendAuth.Resp)?.code ?: ""
                        presenter.loginByCode(code)
                    }
                    // cancelled, denied or failed: no login happens
                    else -> {
                        toast(str(R.string.syritra_qukeduo_toast_cancel_login))
                        finish()
                    }
                }
            }
            // share
            2 -> {
                when (resp?.errCode) {
                    // Other error codes call neither callback, but the activity still finishes.
                    BaseResp.ErrCode.ERR_OK -> Share.getResultCallback()?.onComplete()
                    BaseResp.ErrCode.ERR_USER_CANCEL -> Share.getResultCallback()?.onCancel()
                }
                finish()
            }
            // subscribe message
            18 -> {
                // A null action counts as failure: it tracks fail, shows the cancel toast,
                // finishes and returns from onResp.
                val status = (resp as? SubscribeMessage.Resp)?.action
                    ?: run {
                        BuriedPoint.trackEvent(
                            WechatSubscribeLauncher.currentPage,
                            mapOf(
                                "type" to "fail"
                            )
                        )
                        toast(
                            str(R.string.syritra_qukeduo_toast_cancel_wechat_subscribe)
                        )
                        finish()
                        return
                    }
                when (status) {
                    "confirm" -> {
                        // The activity is not finished here; onSubscribeResult closes it when the
                        // presenter reports back.
                        presenter.subscribeWechat(
                            resp.openId,
                            resp.templateID,
                            resp.scene
                        )
                        BuriedPoint.trackEvent(
                            WechatSubscribeLauncher.currentPage,
                            mapOf(
                                "type" to "success"
                            )
                        )
                    }
                    else -> {
                        BuriedPoint.trackEvent(
                            WechatSubscribeLauncher.currentPage,
                            mapOf(
                                "type" to "fail"
                            )
                        )
                        toast(
                            str(R.string.syritra_qukeduo_toast_cancel_wechat_subscribe)
                        )
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Closes the activity whether or not the subscription succeeded.
     */
    override fun onSubscribeResult(success: Boolean) {
        finish()
    }
}
