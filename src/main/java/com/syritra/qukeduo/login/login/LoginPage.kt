/*
 * Builds a phone login screen in code with Anko, where the user signs in with either an SMS code
 * or a password and the layout switches between login and bind states. Views are created once in
 * createView and held in lateinit fields, so every setter and public method that touches them
 * needs createView to have run first. observeLoginBtn combines input from the phone field and the
 * active secret field to enable the login button, and keeps that subscription in a
 * CompositeDisposable that disposeObserve clears. User actions leave through the function-typed
 * callback fields, and agreement links open a web page through ARouter.
 */
package com.syritra.qukeduo.login.login

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.config.flag
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.md5
import com.syritra.qukeduo.core.viewext.scaleWithRatio
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.login.R
import com.syritra.qukeduo.login.dialog.LoginItemView
import com.syritra.qukeduo.login.pwdsetting.PwdSettingItem
import com.syritra.qukeduo.network.base.enums.LoginStatus
import com.syritra.qukeduo.network.base.enums.PageName
import com.syritra.qukeduo.view.ButtonWithBlueBg
import unnamed.ThemeColors
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import java.lang.ref.WeakReference
import kotlin.properties.Delegates
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class LoginPage : ViewCreator() {

    // --- Login state ---
    var loginEnabled = true
    /**
     * When true, the page is in the mode that shows the password field and calls onPwdLogin. When
     * false, the SMS code field is shown and onSmsLogin is called. Only setSmsLoginMode changes
     * it.
     */
    var isSmsLogin = false
        private set

    // --- Login callbacks ---
    var onSmsLogin: (countryCode: String, phone: String, smsCode: String) -> Unit = { _, _, _ -> }
    /**
     * The password reaches this callback already hashed with md5, not as typed.
     */
    var onPwdLogin: (countryCode: String, phone: String, pwd: String) -> Unit = { _, _, _ -> }
    var onSendSms: (countryCode: String, phone: String) -> Unit = { _, _ -> }
    var onSendAudioSms: (countryCode: String, phone: String) -> Unit = { _, _ -> }
    /**
     * createView copies this value into the phone item once. Assigning a new lambda after
     * createView does not reach the item view.
     */
    var onCountryCodeSelect: () -> Unit = {}

    /**
     * The initializer skips the setter, so "86" is stored without touching the view. createView
     * later copies it into cvPhoneNumber. Any assignment made before createView throws, because
     * cvPhoneNumber is still uninitialized.
     */
    var countryCode: String = "86"
        set(value) {
            field = value
            cvPhoneNumber.countryCode = value
        }

    // --- Disposable container ---
    private val disposableContainer by lazy { CompositeDisposable() }

    // --- Login status (observable delegate) ---
    var loginStatus: LoginStatus by Delegates.observable(LoginStatus.NEED_LOGIN) { _, _, newValue ->
        cvSmsCode.centerEditTextContent = ""
        // The observer runs only on assignment and not for the initial NEED_LOGIN, so the first
        // layout comes from createView. Any assignment before createView fails on the lateinit
        // views. Every change also clears the SMS code field.
        when (newValue) {
            LoginStatus.NEED_LOGIN -> {
                rlSelectContainer.makeVisible()
                llBindTxtContainer.makeGone()
                loginButton?.txtContent = str(R.string.syritra_qukeduo_login_button_login)
            }
            // In bind mode the mode row is hidden. With loginEnabled true, the bind title shows
            // and the agreement row is hidden. With it false, the bind title is hidden and the
            // agreement row is shown.
            LoginStatus.LOGIN_UNBIND -> {
                rlSelectContainer.makeGone()
                if (loginEnabled) {
                    llBindTxtContainer.makeVisible()
                    txtAutoLink.makeGone()
                    checkBox.makeGone()
                } else {
                    llBindTxtContainer.makeGone()
                    txtAutoLink.makeVisible()
                    checkBox.makeVisible()
                }
                loginButton?.txtContent = str(R.string.syritra_qukeduo_login_button_bind)
            }
            else -> {
            }
        }
    }

    // --- Views (assigned in createView) ---
    private lateinit var context: Context
    private lateinit var rlSelectContainer: RelativeLayout
    private lateinit var llBindTxtContainer: LinearLayout
    private lateinit var cvPhoneNumber: LoginItemView
    private lateinit var cvSmsCode: LoginItemView
    private lateinit var cvPwd: PwdSettingItem
    private lateinit var txtForgetPwd: TextView
    private lateinit var txtLoginType: TextView
    private lateinit var txtAudioSmsCode: TextView
    private lateinit var txtAutoLink: TextView
    private lateinit var checkBox: CheckBox
    private var loginButton: ButtonWithBlueBg? = null

    // --- Agreement state and lazy delegates ---
    private var agreementChecked = true

    /**
     * Lazy because it reads context, which only exists once createView has assigned it. The
     * negated attribute selects the unchecked state.
     */
    private val boxDrawable by lazy {
        StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked), ContextCompat.getDrawable(context, R.drawable.icon_login_agreement_checked))
            addState(intArrayOf(-android.R.attr.state_checked), ContextCompat.getDrawable(context, R.drawable.icon_login_agreement_unchecked))
        }
    }

    /**
     * Created once and appended to by buildAgreementText, so that method is meant to run a single
     * time per page.
     */
    private val spannableStringBuilder by lazy { SpannableStringBuilder() }

    /**
     * Stores the context before any lazy delegate is read, then builds the tree: a bind header, a
     * form column placed below the header, and an agreement row pinned to the bottom.
     */
    override fun createView(context: Context): View {
        this.context = context
        return with(context) {
            relativeLayout {
                lparams {
                    width = matchParent
                    height = matchParent
                }
                backgroundColor = ThemeColors.getWhiteSmoke()
                llBindTxtContainer = verticalLayout {
                    id = View.generateViewId()
                    lparams {
                        width = matchParent
                        leftMargin = dip(29)
                        bottomMargin = dip(40)
                        topMargin = dip(44)
                    }
                    addText(str(R.string.syritra_qukeduo_login_text_bind_title)) {
                        textSize = 22f
                        textColor = ThemeColors.parseColor("#383950")
                    }
                    addText(str(R.string.syritra_qukeduo_login_text_bind_content)) {
                        textSize = 15f
                        textColor = ThemeColors.parseColor("#595959")
                    }
                }
                verticalLayout {
                    customView<LoginItemView> {
                        cvPhoneNumber = this
                        focus = true
                        countryCodeVisible = true
                        leftTitleContent = ""
                        centerEditTextHint = str(R.string.syritra_qukeduo_login_hint_input_phone_number)
                        // Copies the current callback reference at build time; see the note on
                        // onCountryCodeSelect.
                        onCountryCodeSelect = this@LoginPage.onCountryCodeSelect
                        countryCode = this@LoginPage.countryCode
                    }
                    customView<LoginItemView> {
                        cvSmsCode = this
                        focus = false
                        countryCodeVisible = false
                        leftTitleContent = str(R.string.syritra_qukeduo_login_text_sms_code)
                        centerEditTextHint = str(R.string.syritra_qukeduo_login_hint_input_sms_code)
                        rightContent = str(R.string.syritra_qukeduo_login_text_get_sms_code)
                        // sendSmsEnable here is cvSmsCode's own flag, which observeLoginBtn keeps
                        // in step with the phone field. A blank country code falls back to "86"
                        // before onSendSms is called.
                        sendCaptcha = {
                            if (!sendSmsEnable) {
                                Toast.makeText(context, str(R.string.syritra_qukeduo_login_toast_error_phone_number), Toast.LENGTH_SHORT).show()
                            } else {
                                if (cvPhoneNumber.countryCode.isBlank()) {
                                    cvPhoneNumber.countryCode = "86"
                                }
                                onSendSms(cvPhoneNumber.countryCode, cvPhoneNumber.centerEditTextContent)
                            }
                        }
                    }
                    customView<PwdSettingItem> {
                        cvPwd = this
                        lparams {
                            horizontalMargin = dip(23)
                        }
                        eyeVisible = true
                        leftTitle = str(R.string.syritra_qukeduo_pwd_setting_txt_pwd)
                        centerHint = str(R.string.syritra_qukeduo_pwd_setting_txt_hint_pwd)
                        // Swaps the input type between visible and masked password each time the
                        // eye toggle changes.
                        onCheckedChange = { _, isChecked ->
                            val inputType = if (isChecked) {
                                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            } else {
                                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                            }
                            setInputType(inputType)
                        }
                    }
                    relativeLayout {
                        rlSelectContainer = this
                        txtForgetPwd = addText(str(R.string.syritra_qukeduo_login_txt_forget_pwd)) {
                            textSize = 14f
                            textColor = ThemeColors.parseColor("#7F89A1")
                            setOnClickListener {
                                // The web page is opened only when the hosting context is a
                                // BaseActivity; otherwise the click does nothing.
                                if (context is BaseActivity) {
                                    ARouter.getInstance().build("/app/pager/webview")
                                        .withSerializable("key_web_type", PageName.ForgetPassword)
                                        .withString("key_web_url", UrlConfig.forgetPasswordUrl).navigation()
                                }
                            }
                        }.lparams(wrapContent, wrapContent) {
                            alignParentLeft()
                        }
                        txtLoginType = addText {
                            textSize = 14f
                            textColor = ThemeColors.parseColor("#7F89A1")
                            // The text is left empty here and is filled by setSmsLoginMode, which
                            // must be called once after createView for this label to appear.
                            setOnClickListener { setSmsLoginMode(!isSmsLogin) }
                        }.lparams(wrapContent, wrapContent) {
                            alignParentRight()
                        }
                    }.lparams {
                        horizontalMargin = dip(29)
                        topMargin = dip(20)
                    }
                    loginButton = customView<ButtonWithBlueBg> {
                        lparams {
                            height = dip(44)
                            width = dip(292)
                            topMargin = dip(55)
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
                        // Starts disabled. It is enabled only after the combined stream in
                        // observeLoginBtn emits true.
                        loginEnable = false
                        onLoginClick = {
                            if (!agreementChecked) {
                                Toast.makeText(context, str(R.string.syritra_qukeduo_login_toast_agree_user_agreement), Toast.LENGTH_SHORT).show()
                            } else {
                                if (isSmsLogin) {
                                    onPwdLogin(cvPhoneNumber.countryCode, cvPhoneNumber.centerEditTextContent, cvPwd.inputContent.md5())
                                } else {
                                    onSmsLogin(cvPhoneNumber.countryCode, cvPhoneNumber.centerEditTextContent, cvSmsCode.centerEditTextContent)
                                }
                            }
                        }
                    }
                    txtAudioSmsCode = addText(str(R.string.syritra_qukeduo_login_button_get_audio_sms_code)) {
                        textSize = 15f
                        textColor = ThemeColors.parseColor("#6981ff")
                        setOnClickListener {
                            // A resend is refused while the SMS countdown started by
                            // resetSmsCountdown is still running. After that, the phone number
                            // must pass the same check that gates SMS sending.
                            if (!cvSmsCode.isCountdownFinished()) {
                                Toast.makeText(context, str(R.string.syritra_qukeduo_login_toast_try_again_later), Toast.LENGTH_SHORT).show()
                                return@setOnClickListener
                            }
                            if (cvSmsCode.sendSmsEnable) {
                                Toast.makeText(context, str(R.string.syritra_qukeduo_login_toast_send_audio_succeed), Toast.LENGTH_SHORT).show()
                                onSendAudioSms(cvPhoneNumber.countryCode, cvPhoneNumber.centerEditTextContent)
                            } else {
                                Toast.makeText(context, str(R.string.syritra_qukeduo_login_toast_error_phone_number), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }.lparams {
                        topMargin = dip(39)
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    below(llBindTxtContainer)
                }
                linearLayout {
                    checkBox = checkBox {
                        padding = dip(3)
                        // Starts checked to match agreementChecked's initial true. The listener
                        // keeps the two in step from then on.
                        isChecked = true
                        buttonDrawable = boxDrawable
                        setOnCheckedChangeListener { _, isChecked ->
                            agreementChecked = isChecked
                        }
                    }
                    txtAutoLink = addText(buildAgreementText()) {
                        textColor = ThemeColors.parseColor("#d8d8d8")
                        // LinkMovementMethod is what delivers taps to the ClickableSpans. The
                        // transparent highlight removes the tap background.
                        movementMethod = LinkMovementMethod.getInstance()
                        highlightColor = Color.TRANSPARENT
                        textSize = 12f
                    }
                }.lparams {
                    alignParentBottom()
                    centerHorizontally()
                    bottomMargin = 371f.scaleWithRatio(73f)
                }
            }
        }
    }

    // --- Public methods ---

    fun resetSmsCountdown() {
        // Restarts the SMS field's countdown, which also blocks the audio code button until it
        // finishes.
        cvSmsCode.startCountdown()
    }

    /**
     * Re-subscribes the button enablement first, so the second input stream follows the field that
     * is about to be shown. It then toggles field, link and label visibility. When flag is false,
     * the whole mode and forgot-password row is hidden, whatever the mode.
     */
    fun setSmsLoginMode(isSmsLogin: Boolean) {
        observeLoginBtn(isSmsLogin)
        this.isSmsLogin = isSmsLogin
        if (isSmsLogin) {
            cvSmsCode.makeGone()
            cvPwd.makeVisible()
            txtAudioSmsCode.makeGone()
            txtForgetPwd.makeVisible()
            txtLoginType.text = str(R.string.syritra_qukeduo_login_txt_sms_code_login)
            cvPwd.leftTextViewWidth = context.dip(64)
        } else {
            cvSmsCode.makeVisible()
            cvPwd.makeGone()
            txtAudioSmsCode.makeVisible()
            txtForgetPwd.makeGone()
            txtLoginType.text = str(R.string.syritra_qukeduo_login_txt_pwd_login)
        }
        if (!flag) {
            rlSelectContainer.makeGone()
        }
    }

    fun disposeObserve() {
        // clear disposes the current subscriptions but leaves the container usable, so
        // observeLoginBtn can add to it again later.
        disposableContainer.clear()
    }

    // --- Private methods ---

    private fun observeLoginBtn(isSmsLogin: Boolean) {
        // Drops the previous subscription so that only one stream drives the button at a time.
        disposableContainer.clear()
        val o1 = cvPhoneNumber.etCenterObservable
        val o2 = if (isSmsLogin) cvPwd.etCenterObservable else cvSmsCode.etCenterObservable
        // combineLatest emits only after both fields have produced at least one value, and then
        // once on every later change to either field.
        val disposable = Observable.combineLatest(
            o1, o2, BiFunction { t1: CharSequence, t2: CharSequence ->
                val isPhoneNumberValid = t1.length <= 11 && !t1.isBlank()
                cvSmsCode.sendSmsEnable = isPhoneNumberValid
                // The button is enabled only when the phone is valid and the active secret field
                // is not blank.
                isPhoneNumberValid && !t2.isBlank()
            }
        ).subscribe { enable -> loginButton?.loginEnable = enable }
        disposableContainer.add(disposable)
    }

    private fun buildAgreementText(): SpannableStringBuilder {
        val agreementAllText = str(R.string.syritra_qukeduo_login_box_agreement)
        // The resource text is split on '#'. Indexing [2] requires at least three parts, otherwise
        // an IndexOutOfBoundsException is thrown. Only the first three parts are appended.
        val agreementTextArray = agreementAllText.split("#")
        val agreementText1Length = agreementTextArray.firstOrNull()?.length ?: 0
        val agreementText2Length = agreementTextArray[2].length
        val agreementText3Length = agreementTextArray.lastOrNull()?.length ?: 0
        return spannableStringBuilder.append(agreementTextArray[0]).append(agreementTextArray[1]).append(agreementTextArray[2]).apply {
            val userAgreementTitle = str(R.string.syritra_qukeduo_login_url_user_agreement)
            // The user agreement span starts right after the first part and runs for the length of
            // the third part.
            val userAgreementSpanStartIndex = agreementText1Length
            val userAgreementSpanEndIndex = userAgreementSpanStartIndex + agreementText2Length
            val userAgreementUrl = "https://news.example/page.html?key=201908-u6UsXI4W7JZX"
            val userAgreement = AgreementLinkSpan(userAgreementUrl, userAgreementTitle, this@LoginPage)
            setSpan(userAgreement, userAgreementSpanStartIndex, userAgreementSpanEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            val privacyPolicyTitle = str(R.string.syritra_qukeduo_login_url_privacy_policy)
            // The privacy span starts one character after the first span's end and runs for the
            // length of the last split part.
            val privacyPolicySpanStartIndex = userAgreementSpanEndIndex + 1
            val privacyPolicySpanEndIndex = privacyPolicySpanStartIndex + agreementText3Length
            val privacyPolicyUrl = "https://news.example/page.html?key=201908-HGayTBFUNAx5"
            val privacyPolicy = AgreementLinkSpan(privacyPolicyUrl, privacyPolicyTitle, this@LoginPage)
            setSpan(privacyPolicy, privacyPolicySpanStartIndex, privacyPolicySpanEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
    }

    // --- Nested classes ---

    private class AgreementLinkSpan(private val url: String, private val title: String, layout: LoginPage) : ClickableSpan() {
        /**
         * Held weakly so the span, kept alive by the TextView's text, does not keep the page
         * alive.
         */
        private val layoutRef = WeakReference(layout)

        /**
         * Removes the default link underline and applies a fixed link color.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
            ds.color = ThemeColors.parseColor("#6dacff")
        }

        /**
         * Opens the web page route with this span's title and URL. The stored page reference is
         * not used here.
         */
        override fun onClick(widget: View) {
            ARouter.getInstance().build("/app/pager/webview")
                .withString("key_web_title", title)
                .withString("key_web_url", url).navigation()
        }
    }
}
