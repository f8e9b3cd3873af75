/*
 * Runs a login screen: a lazily built LoginPage is added to the fragment's view in the init block,
 * and the page's callbacks forward the user's input to the presenter. Results come back through
 * the View2 methods, and onLoginSucceed branches on loginStatus. NEED_LOGIN caches the user and
 * records analytics, and may divert to password setup or a revoke dialog. LOGIN_UNBIND stores the
 * bound phone. setPresenter must run before start or any page action, because every presenter call
 * is null-safe and silently does nothing without one.
 */
package com.syritra.qukeduo.login.login

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.config.flag
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.basebusiness.provider.applink.IAppLinkService
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.viewext.notNullMap
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.dialog.RevokeDialog
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.login.R
import com.syritra.qukeduo.login.contrycode.CountryCodeSelectActivity
import com.syritra.qukeduo.login.dialog.AlreadyRegisteredDialog
import com.syritra.qukeduo.network.base.LoginEvent
import com.syritra.qukeduo.network.base.PostEvent
import com.syritra.qukeduo.network.base.enums.LoginStatus
import com.syritra.qukeduo.network.base.enums.LoginType
import com.syritra.qukeduo.network.client.entity.ErrorEntity
import com.syritra.qukeduo.storage.bean.RLoginRespond
import com.syritra.qukeduo.storage.user.UserCache
import com.tencent.bugly.crashreport.CrashReport
import org.jetbrains.anko.matchParent

class LoginFragment : BaseFragment(), LoginContract.View2 {

    /**
     * start compares this with LoginType.Password.type, so any other value, including null, calls
     * setSmsLoginMode(false).
     */
    var loginType: Int? = null
    private var presenter: LoginContract.Presenter? = null
    /**
     * Only read in onError, where it is one of three conditions for showing the already-registered
     * dialog.
     */
    var bindMode = false

    /**
     * Recorded by the code and password callbacks before the presenter call, so the LOGIN_UNBIND
     * branch of onLoginSucceed can store it in UserCache and analytics.
     */
    private var phoneNumber: String? = null
    var autoSubmit: Boolean = true
        set(value) {
            // The field is set before the try, so it keeps the new value even if pushing it to the
            // page throws; reading layout here creates the page if it does not exist yet.
            field = value
            try {
                layout.loginEnabled = field
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    var loginStatus: LoginStatus? = LoginStatus.NEED_LOGIN
        set(value) {
            try {
                field = value
                // A null status is shown on the page as NEED_LOGIN while the field stays null;
                // onLoginSucceed's when then takes the empty else branch, but CodeLoginCallback
                // reads the page's status and so still logs in.
                layout.loginStatus = if (value == null) LoginStatus.NEED_LOGIN else value
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }


    override fun setPresenter(presenter: LoginContract.Presenter) {
        this.presenter = presenter
    }

    override fun start() {
        // Injects router fields before subscribing, so the presenter's first callbacks see them.
        ARouter.getInstance().inject(this)
        presenter?.subscribe()
        //根据不同登录方式更改按钮
        if (loginType != LoginType.Password.type) {
            layout.setSmsLoginMode(false)
        } else {
            layout.setSmsLoginMode(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.unsubscribe()
        // Touching layout here builds the page if it was never created, only to dispose it.
        layout.disposeObserve()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful country pick updates the page; a result without the extra sets the
        // country code to an empty string.
        if (COUNTRY_PICK_CODE == requestCode && RESULT_OK == resultCode) {
            val code = data?.getStringExtra("key_phone_code") ?: ""
            layout.countryCode = code
        }
    }


    /**
     * One dialog instance is reused across logins.
     */
    private val revokeDialog by lazy(RevokeDialogFactory)

    /**
     * First accessed from the init block's view builder or from a property setter, whichever runs
     * first.
     */
    private val layout: LoginPage by lazy(LayoutFactory(this))

    private fun finishActivity() {
        // The event is sent before the activity finishes.
        LoginEvent().send()
        activity?.finish()
    }


    private object RevokeDialogFactory : () -> RevokeDialog {
        override fun invoke(): RevokeDialog {
            return RevokeDialog()
        }
    }

    override fun onSmsSent() {
        layout.resetSmsCountdown()
        Logger.info("\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f")
    }

    override fun showErrorMessage(errorMsg: String) {
        toast(errorMsg)

    }

    /**
     * Paths that reach the end all run app-link handling and then finish; the new-user and revoke
     * cases return early, and the revoke case leaves the activity open.
     */
    override fun onLoginSucceed(respond: RLoginRespond?) {


        when (loginStatus) {
            LoginStatus.NEED_LOGIN ->{
                toast(str(R.string.syritra_qukeduo_toast_login_succeed))

                respond?.run {
                    this.user?.apply {
                        // The user is saved first so UserCache.getId() used for CrashReport refers
                        // to this user.
                        UserCache.saveUser(this)

                        BuriedPoint.login(
                                id.toString(), mapOf(
                                "bindPhone" to bindPhone
                                , "birthday" to birthday
                                , "channel" to channel
                                , "channelExt" to channelExt
                                , "channelTime" to channelTime
                                , "city" to city
                                , "id" to id
                                , "nickName" to nickName
                                , "phone" to phone
                                , "photo" to photo
                                , "province" to province
                                , "realName" to realName
                                , "role" to role
                                , "sex" to sex
                        ).notNullMap()
                        )

                        CrashReport.setUserId(UserCache.getId().toString())
                    }
                }

                // A new user is sent to password setup with the token from the response, skipping
                // app-link handling.
                if (flag && respond?.isNewUser == true) {
                    ARouter.getInstance().build("/login/pager/pwdsetting")
                            .withInt("key_login_type", LoginType.Phone.type)
                            .withString("key_new_user_token", respond.pswToken)
                            .navigation()
                    LoginEvent().send()
                    activity?.finish()
                    return
                }

                //校验是否是注销未生效的用户
                if (respond?.isLogOff == true) {
                    // The message fills the content format with logOffTime and logOffDay; closing
                    // the dialog finishes the activity, and choosing revoke asks the presenter to
                    // confirm.
                    revokeDialog.apply {
                        val text = String.format(str(R.string.syritra_qukeduo_dialog_revoke_content), respond.logOffTime, respond.logOffDay)
                        tipText = text
                        onDismiss = {
                            finishActivity()
                        }
                        onRevoke = {
                            presenter?.onConfirm()
                        }
                    }.showDialog(fragmentManager)
                    return
                }
            }
            // Binding keeps the current user and only attaches the phone recorded when the code
            // was submitted.
            LoginStatus.LOGIN_UNBIND ->{
                toast(str(R.string.syritra_qukeduo_toast_bind_succeed))
                UserCache.phone = phoneNumber
                BuriedPoint.login(UserCache.getId().toString(), mapOf("phone" to phoneNumber).notNullMap())
                CrashReport.setUserId(UserCache.getId().toString())
                PostEvent().send()
            }
            else -> {}
        }
        // Reached from both branches and from any other status.
        ARouter.getInstance().build("/applink/provider/method").navigation().apply {
            (this as IAppLinkService).handleAppLink(activity as? BaseActivity?)
        }
        finishActivity()
    }

    override fun onError(error: ErrorEntity) {
        // All three conditions must hold: bind mode, error code -202, and the LOGIN_UNBIND status;
        // any other error is only toasted.
        if (bindMode && -202 == error.errCode && loginStatus == LoginStatus.LOGIN_UNBIND) {

            AlreadyRegisteredDialog().apply {
                tipMessage = str(R.string.syritra_qukeduo_login_text_bind_already_registered)
                // Confirming opens a fresh login page in phone, NEED_LOGIN mode; this activity is
                // not finished.
                onConfirm = {
                    ARouter.getInstance().build("/login/pager/login")
                            .withSerializable("key_login_status", LoginStatus.NEED_LOGIN)
                            .withInt("key_login_type", LoginType.Phone.type)
                            .withBoolean("key_bind_phone_no_tips", false)
                            .withBoolean("key_bind_phone_registered_dialog", false)
                            .navigation()
                }
            }.showDialog(fragmentManager)


            return
        }

        toast(error.message)
    }

    override fun onRevokeSucceed(namespace: UtilsNamespace?) {
        toast(str(R.string.syritra_qukeduo_toast_revoke_succeed))
    }

    /**
     * Builds the page and attaches one callback object per page action, each holding this fragment
     * to reach its private presenter.
     */
    private class LayoutFactory(val fragment: LoginFragment) : () -> LoginPage {
        override fun invoke(): LoginPage {
            return createLayout()
        }


        private fun createLayout(): LoginPage {
            return LoginPage().apply {
                onSendSms = SendCodeCallback(fragment)
                onSendAudioSms = SendBindCodeCallback(fragment)
                // Receives the page itself so it can read the page's own status at submit time.
                onSmsLogin = CodeLoginCallback(this, fragment)
                onPwdLogin = PasswordLoginCallback(fragment)
                onCountryCodeSelect = CountryCodePickCallback(fragment)
            }
        }

        class SendCodeCallback(val fragment: LoginFragment) : (String, String) -> Unit {
            override fun invoke(areaCode: String, phone: String) {
                fragment.presenter?.sendSmsCode(areaCode, phone)
            }
        }

        class SendBindCodeCallback(val fragment: LoginFragment) : (String, String) -> Unit {
            override fun invoke(areaCode: String, phone: String) {
                fragment.presenter?.sendBindSmsCode(areaCode, phone)
            }
        }

        class CodeLoginCallback(val page: LoginPage,
                                val fragment: LoginFragment)
            : (String, String, String) -> Unit {
            override fun invoke(areaCode: String, phone: String, code: String) {
                fragment.phoneNumber = phone
                // Any other status ignores the submission, though the phone number is still
                // recorded.
                when (page.loginStatus) {
                    LoginStatus.NEED_LOGIN -> fragment.presenter?.loginWithSmsCode(areaCode, phone, code)
                    LoginStatus.LOGIN_UNBIND -> fragment.presenter?.bindWithSmsCode(areaCode, phone, code)
                    else -> {}
                }
            }
        }

        class PasswordLoginCallback(val fragment: LoginFragment) : (String, String, String) -> Unit {
            override fun invoke(areaCode: String, phone: String, password: String) {
                fragment.phoneNumber = phone
                fragment.presenter?.loginWithPassword(areaCode, phone, password)
            }
        }

        class CountryCodePickCallback(val fragment: LoginFragment) : () -> Unit {
            override fun invoke() {
                val intent = Intent()
                intent.setClass(fragment.context,CountryCodeSelectActivity::class.java)
                // The chosen code comes back through onActivityResult under the same request code.
                fragment.startActivityForResult(intent, COUNTRY_PICK_CODE)

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showMessage(errorMsg: String) {
        toast(errorMsg)
    }


    private object IntentFactory : () -> Intent {
        override fun invoke(): Intent {
            return newIntent()
        }

        private fun newIntent(): Intent {
            return Intent()
        }
    }

    private val resultIntent: Intent by lazy(IntentFactory)

    init {
        // Runs when the fragment builds its view; the values are reapplied after the page view is
        // added, so assignments made earlier through the setters are reflected.
        generateView {
            context?.let {
                addView(layout.createView(it), ViewGroup.LayoutParams(matchParent, matchParent))
            }
            layout.loginEnabled = autoSubmit
            layout.loginStatus = loginStatus ?: LoginStatus.NEED_LOGIN
        }
    }

    private companion object {
        /**
         * Shared by CountryCodePickCallback and onActivityResult to match the country picker's
         * result.
         */
        val COUNTRY_PICK_CODE = 0x13
    }
}
