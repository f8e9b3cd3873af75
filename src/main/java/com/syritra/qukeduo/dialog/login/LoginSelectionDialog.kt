/*
 * Shows a centered dialog that offers WeChat login or phone login, building its whole view tree
 * with the Anko DSL inside generateView in the init block. The class is a LoginContract.View for a
 * LoginPresenter it creates itself, but it uses that presenter only to send the WeChat
 * authorization request. Callers set title, loginCallback and loginStatus before the dialog is
 * shown, and start then copies title into the title view. Each button sets loginRequested to true
 * and hides the dialog.
 */
package com.syritra.qukeduo.dialog.login

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.R
import com.syritra.qukeduo.basebusiness.dialog.BaseCenterDialog
import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.core.DisplayUtils
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.dialog.login.mvp.LoginContract
import com.syritra.qukeduo.dialog.login.mvp.LoginPresenter
import com.syritra.qukeduo.dialog.login.mvp.WeChatLoginHelper
import com.syritra.qukeduo.network.base.enums.LoginStatus
import com.syritra.qukeduo.storage.bean.RLoginRespond
import com.syritra.qukeduo.view.ButtonWithBlueBg
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import unnamed.ThemeColors

/**
 * 登录弹框选择
 *
 */
class LoginSelectionDialog : BaseCenterDialog(), LoginContract.View {
    /**
     * Lateinit and assigned only inside the generateView layout, so start throws
     * UninitializedPropertyAccessException if it runs before that block has built the views.
     */
    private lateinit var txtTitle: TextView

    /**
     * Built with this dialog as its view, so setPresenter has no presenter to replace and ignores
     * its argument.
     */
    private val presenter = LoginPresenter(this)
    /**
     * Defaults to a string resource; setting null leaves the title view empty when start runs.
     */
    var title: String? =
        str(R.string.syritra_qukeduo_login_dialog_title_featured_class)
    /**
     * Runs before a login attempt: always for the phone button, but for WeChat only when the app
     * is installed.
     */
    var loginCallback: () -> Unit = {}
    /**
     * Forwarded unchanged to the phone login page under the key "key_login_status".
     */
    var loginStatus = LoginStatus.NEED_LOGIN

    /**
     * Set to true by either button, including the WeChat button when WeChat is missing, so it
     * records that a button was tapped rather than that a login began. Nothing in this class sets
     * it back to false.
     */
    var loginRequested = false

    /**
     * Lazy so that requireActivity is called only when the layout first reads the drawable. It
     * passes two identical white stops, so the gradient draws as one flat colour.
     */
    private val containerDrawable by lazy {
        // 创建渐变
        createGradientDrawable(
            listOf(
                ThemeColors.getWhite(),
                ThemeColors.getWhite()
            ),
            requireActivity().dip(7)
        )
    }

    private val wxDrawable by lazy {
        createGradientDrawable(
            listOf(
                ThemeColors.parseColor("#6981ff"),
                ThemeColors.parseColor("#6981ff")
            ),
            requireActivity().dip(17)
        )
    }

    private val phoneDrawable by lazy {
        // No fill colour is set, so only the 1dp dark outline with rounded corners is drawn.
        GradientDrawable().apply {
            cornerRadius = requireActivity().dip(17).toFloat()
            setStroke(requireActivity().dip(1), ThemeColors.parseColor("#333339"))
        }
    }

    init {
        generateView {
            // Dialog width is the screen width minus 49dp on each side. For example, a 1080px
            // screen at density 3 gives 1080 − 2 × 147 = 786px. It falls back to 0 when no context
            // is attached yet.
            val layoutWidth =
                context?.let { DisplayUtils.getScreenWidth(it) - DisplayUtils.dp2px(it, 49f) * 2 } ?: 0

            verticalLayout {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Replaces the WRAP_CONTENT width with the computed fixed width, while the
                    // height keeps wrapping its children.
                    width = layoutWidth
                }
                backgroundDrawable = containerDrawable
                gravity = Gravity.CENTER_HORIZONTAL

                // Created without text; start fills it from title.
                txtTitle = addText {
                    textSize = 16f
                    textColor = ThemeColors.parseColor("#333339")
                }.lparams {
                    topMargin = dip(29)
                }

                imageView {
                    imageResource = R.drawable.icon_login_dialog_wx
                }.lparams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ) {
                    topMargin = dip(37)
                }

                customView<ButtonWithBlueBg> {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        width = dip(182)
                        height = dip(35)
                        topMargin = dip(21)
                        bottomMargin = dip(8)
                    }
                    txtContent = str(R.string.syritra_qukeduo_login_dialog_button_wx_login)
                    buttonDrawable = wxDrawable
                    // When WeChat is missing, this only shows a toast and skips loginCallback, but
                    // it still marks the request and hides the dialog.
                    onLoginClick = {
                        if (!WeChatLoginHelper.lWxApi.isWXAppInstalled) {
                            val content = str(R.string.syritra_qukeduo_login_toast_not_install_wx)
                            Toast.makeText(requireActivity(), content, Toast.LENGTH_SHORT).show()
                        } else {
                            loginCallback()
                            // Passes the scope and state strings on to the presenter, which owns
                            // the actual WeChat request.
                            presenter.sendAuthRequest("snsapi_userinfo", "wechat_login")
                        }
                        loginRequested = true
                        hideDialog()
                    }
                }

                // Separator row: a 90dp hairline, the word "or", then another 90dp hairline,
                // centered under the WeChat button.
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    view {
                        backgroundColor = ThemeColors.parseColor("#ebebeb")
                    }.lparams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ) {
                        width = dip(90)
                        height = dip(0.5f)
                    }
                    addText("or") {
                        textSize = 15f
                        textColor = ThemeColors.parseColor("#d8d8d8")
                    }.lparams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ) {
                        horizontalMargin = dip(13)
                    }
                    view {
                        backgroundColor = ThemeColors.parseColor("#ebebeb")
                    }.lparams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ) {
                        width = dip(90)
                        height = dip(0.5f)
                    }
                }.lparams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ) {
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                customView<ButtonWithBlueBg> {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        width = dip(182)
                        height = dip(35)
                        topMargin = dip(11)
                        bottomMargin = dip(42)
                    }
                    iconResource = R.drawable.icon_login_dialog_phone
                    txtContent = str(R.string.syritra_qukeduo_login_dialog_button_phone_login)
                    txtColor = ThemeColors.parseColor("#333339")
                    buttonDrawable = phoneDrawable
                    // Runs loginCallback, then opens the phone login page through ARouter with
                    // loginStatus attached, and only after that hides the dialog.
                    onLoginClick = {
                        loginCallback()
                        ARouter.getInstance()
                            .build("/login/pager/login")
                            .withSerializable("key_login_status", loginStatus)
                            .navigation()
                        loginRequested = true
                        hideDialog()
                    }
                }
            }
        }
    }

    override fun setPresenter(presenter: LoginContract.Presenter) {
    }

    override fun start() {
        txtTitle.text = title
    }

    /**
     * Login and log-off results have no handling here. By the time a WeChat result could arrive,
     * the dialog has already hidden itself after sending the request.
     */
    override fun onLoginSuccess(data: RLoginRespond?) {
    }

    override fun onLoginError(errorMsg: String) {
    }

    override fun onSubscribeResult(success: Boolean) {
    }

    override fun onLogOffSuccess(utilsNamespace: UtilsNamespace?) {
    }

    override fun onLogOffError(errorMsg: String) {
    }

}
