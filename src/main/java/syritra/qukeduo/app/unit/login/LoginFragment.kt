/*
 * Runs a login screen that signs a user in by SMS code or password, or binds a phone number to an
 * account in bind mode, depending on loginStatus. User actions in LoginLayout reach the presenter
 * through callbacks, and the presenter reports back through the LoginContract.View methods here.
 * On success the user data is stored and sent to AnalyticsTracker, any link held in SessionStore
 * is followed, then LoginSucceedEvent is posted and the host activity finishes. Country code
 * picking runs as a child activity under request code 19, and its result is written back into the
 * layout.
 */
package syritra.qukeduo.app.unit.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import app.cache.user.UserPrefs
import app.config.AuthEvent
import app.config.LoginType
import app.deeplink.LinkResolver
import lib.app.common.deeplink.pushToActivity
import app.log.adapter.Logger
import app.route.termdetail.SessionStore
import app.route.termdetail.TermRouter
import lib.app.common.util.appString
import lib.app.common.util.removeNullValues
import lib.app.common.util.showToast
import app.util.AnalyticsTracker
import org.jetbrains.anko.startActivity
import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseActivity
import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.client.entity.ErrorEntity
import syritra.qukeduo.app.unit.Empty
import syritra.qukeduo.app.unit.LoginSucceedEvent
import syritra.qukeduo.app.unit.login.contrycode.CountryCodeSelectActivity
import syritra.qukeduo.app.unit.login.pwdsetting.FirPwdSettingActivity
import syritra.qukeduo.app.unit.main.retainPassword
import syritra.qukeduo.app.view.dialog.AlreadyRegisteredDialog
import syritra.qukeduo.app.view.dialog.RevokeDialog

class LoginFragment : BaseFragment(), LoginContract.View {

    /**
     * 是否弹出 手机号已注册 dialog
     */
    var isPopRegisteredDialog: Boolean = false

    /**
     * start() shows password mode only when this equals LoginType.Password.value; any other value,
     * null included, shows SMS mode.
     */
    var loginType: Int? = null

    /**
     * The field is assigned before the layout is touched, so an exception from the layout is
     * printed and dropped but the new status is kept; a null status is shown as NEED_LOGIN.
     */
    var loginStatus: AuthEvent? = AuthEvent.NEED_LOGIN
        set(value) {
            try {
                field = value
                layout.loginStatus = loginStatus ?: AuthEvent.NEED_LOGIN
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    private val resultIntent: Intent by lazy {
        Intent()
    }

    /**
     * Holds the number from the last phone or password submit; a bind success saves it to
     * UserPrefs.
     */
    private var phone: String? = null

    var hasTips: Boolean = true
        set(value) {
            try {
                field = value
                layout.hasTips = hasTips
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    private var presenter: LoginContract.Presenter? = null

    private val revokeDialog by lazy {
        RevokeDialog()
    }

    /**
     * Built on first use; each callback forwards to the presenter, so an action before
     * setPresenter does nothing.
     */
    private val layout by lazy {
        LoginLayout().apply {
            sendSmsCode = { area, phone ->
                presenter?.sendSmsCode(area, phone)
            }
            sendAudioSmsCode = { area, phone ->
                presenter?.sendAudioSmsCode(area, phone)
            }
            // Records the phone, then logs in when status is NEED_LOGIN or binds when it is
            // LOGIN_UNBIND; any other status, null included, sends no request.
            loginWithPhone = { area, phone, smsCode ->
                this@LoginFragment.phone = phone
                when (loginStatus) {
                    AuthEvent.NEED_LOGIN -> presenter?.loginWithPhone(area, phone, smsCode)
                    AuthEvent.LOGIN_UNBIND -> presenter?.bindPhone(area, phone, smsCode)
                }
            }
            loginWithPwd = { area, phone, password ->
                this@LoginFragment.phone = phone
                presenter?.loginWithPassword(area, phone, password)
            }
            selectCountryCode = {
                Intent().apply {
                    setClass(this@LoginFragment.context, CountryCodeSelectActivity::class.java)
                    // Request code 19 is the one onActivityResult matches to read the picked code.
                    startActivityForResult(this, 19)
                }
            }
        }
    }

    /**
     * The view is added only when context is non-null; the current hasTips and loginStatus are
     * copied into the layout when the view is built, alongside the setters' own pushes.
     */
    init {
        generateView {
            context?.let {
                addView(layout.createView(it),
                        ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        ))
            }
            layout.hasTips = this@LoginFragment.hasTips
            layout.loginStatus = this@LoginFragment.loginStatus ?: AuthEvent.NEED_LOGIN
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 19
                && resultCode == Activity.RESULT_OK) {
            // A missing extra sets an empty country code instead of keeping the old one.
            val phoneCode = data?.getStringExtra("key_phone_code") ?: ""
            layout.countryCode = phoneCode
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops presenter subscriptions and layout disposables so no callback fires on a destroyed
        // fragment.
        presenter?.unsubscribe()
        layout.clearDisposable()
    }

    override fun onLoginFailed(error: ErrorEntity) {
        // The registered dialog needs all three conditions: the flag set, error code -202, and
        // bind mode. Its button opens a new LoginActivity in phone login mode with tips and this
        // dialog turned off. Every other failure only shows a toast with the error message.
        if (isPopRegisteredDialog && -202 == error.errCode && loginStatus == AuthEvent.LOGIN_UNBIND) {
            AlreadyRegisteredDialog().apply {
                setTip(appString(R.string.dialog_phone_already_registered))
                setOnButtonClick {
                    activity?.let {
                        it.startActivity<LoginActivity>(
                                "key_login_status" to AuthEvent.NEED_LOGIN,
                                "key_login_type" to LoginType.Phone.value,
                                "key_bind_phone_no_tips" to false,
                                "key_bind_phone_registered_dialog" to false
                        )
                    }
                }
                showDialog(fragmentManager)
            }
            return
        }
        showToast(error.message)
    }

    override fun onLoginSucceed(respond: RLoginRespond?) {
        when (loginStatus) {
            AuthEvent.NEED_LOGIN -> {
                showToast(appString(R.string.toast_login_succeed))
                // Saves the user, then sends profile fields with null values dropped, keyed by
                // user id as text.
                respond?.user?.let { user ->
                    UserPrefs.saveUserInfo(user)
                    val sendMap = mapOf(
                            "bindPhone" to user.bindPhone,
                            "birthday" to user.birthday,
                            "channel" to user.channel,
                            "channelExt" to user.channelExt,
                            "channelTime" to user.channelTime,
                            "city" to user.city,
                            "id" to user.id,
                            "nickName" to user.nickName,
                            "phone" to user.phone,
                            "photo" to user.photo,
                            "province" to user.province,
                            "realName" to user.realName,
                            "role" to user.role,
                            "sex" to user.sex
                    ).removeNullValues()
                    AnalyticsTracker.bindUser(user.id.toString(), sendMap)
                }
                // A new user with retainPassword set goes to password setup and the screen
                // finishes at once, skipping the SessionStore link below.
                if (retainPassword && respond?.isNewUser == true) {
                    activity?.let {
                        it.startActivity<FirPwdSettingActivity>(
                                "key_login_type" to LoginType.Phone.value,
                                "key_new_user_token" to respond.pswToken
                        )
                    }
                    loginSucceed()
                    return
                } else if (respond?.isLogOff == true) {
                    revokeDialog.apply {
                        message = String.format(
                                appString(R.string.comfirm_cancel_cancel_account),
                                respond.logOffTime,
                                respond.logOffDay
                        )
                        setDismissCallback {
                            loginSucceed()
                        }
                        setOnBuyClick {
                            presenter?.withdrawLogOff()
                        }
                        showDialog(fragmentManager)
                    }
                    return
                }
            }
            AuthEvent.LOGIN_UNBIND -> {
                showToast(appString(R.string.toast_bind_succeed))
                // Uses the phone recorded when the form was submitted.
                UserPrefs.setPhone(phone)
                AnalyticsTracker.bindUser(this.id.toString(), mapOf(
                        "phone" to phone
                ).removeNullValues())
            }
        }
        // The stored key is parsed as a URI with backslashes removed; TEMP or Link authorities
        // enter live through TermRouter, and any other authority passes the unstripped key to
        // pushToActivity.
        if (!SessionStore.getSessionKey().isBlank()) {
            val uri = Uri.parse(SessionStore.getSessionKey().replace("\\", ""))
            when (uri.authority) {
                LinkResolver.Authority.TEMP.type, LinkResolver.Authority.Link.type -> TermRouter.enterLive(activity as? BaseActivity)
                else -> activity?.apply { pushToActivity(this, SessionStore.getSessionKey()) }
            }
        }
        loginSucceed()
    }

    override fun sendSmsCodeFailed(errorMsg: String?) {
        showToast(errorMsg ?: "")
    }

    override fun sendSmsCodeSucceed() {
        // Starts the resend countdown only after the presenter confirms the code was sent.
        layout.startDownTimer()
        Logger.logError("验证码发送成功")
    }

    override fun setPresenter(presenter: LoginContract.Presenter) {
        this.presenter = presenter
    }

    override fun start() {
        // Subscribes before picking the mode, so the presenter is active once the form is shown.
        presenter?.subscribe()
        when (loginType) {
            LoginType.Password.value -> layout.isPwdLogin(true)
            else -> layout.isPwdLogin(false)
        }
    }

    override fun withdrawLogOffFailed(errorMsg: String?) {
        showToast(errorMsg ?: "")
    }

    override fun withdrawLogOffSucceed(empty: Empty?) {
        showToast(appString(R.string.toast_cancel_cancel_succeed))
    }

    /**
     * Each success path reaches this once, either directly or from the revoke dialog's dismiss
     * callback; the event is posted before the activity finishes.
     */
    private fun loginSucceed() {
        LoginSucceedEvent().post()
        activity?.finish()
    }
}
