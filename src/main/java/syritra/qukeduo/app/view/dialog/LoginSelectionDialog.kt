/*
 * Builds a centred login dialog that offers two ways in: WeChat sign-in through WXLoginPresenter,
 * or opening LoginActivity for phone-number login. The whole view tree is built once in the init
 * block through generateView. The title TextView is filled only in start(), which reads titleText
 * at that moment, so a caller can replace titleText after construction. Both buttons set
 * loginClicked and dismiss the dialog, so the flag records that a choice was made rather than a
 * plain close. The presenter callbacks this class implements as the WXLoginContract view do
 * nothing here.
 */
package syritra.qukeduo.app.view.dialog

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import app.config.AuthEvent
import app.ui.util.addTextView
import app.ui.util.createGradient
import app.ui.util.showToast
import app.ui.util.str
import app.util.DisplayUtil
import syritra.qukeduo.app.R
import syritra.qukeduo.app.application.NApplication
import syritra.qukeduo.app.unit.Empty
import syritra.qukeduo.app.unit.login.LoginActivity
import syritra.qukeduo.app.unit.login.RLoginRespond
import syritra.qukeduo.app.unit.login.wxlogin.WXLoginContract
import syritra.qukeduo.app.unit.login.wxlogin.WXLoginPresenter
import syritra.qukeduo.app.view.ButtonWithBlueBg
import unnamed.ColorPalette

class LoginSelectionDialog : BaseCenterDialog(),WXLoginContract.View {
    /**
     * Passed unchanged as the "key_login_status" extra when the phone login screen is opened.
     */
    var loginStatus = AuthEvent.NEED_LOGIN
    private lateinit var txtTitle: TextView
    /**
     * These lazy drawables call requireActivity(), which throws if the fragment is not attached,
     * so they must not be read before then.
     */
    private val containerDrawable: GradientDrawable by lazy {
        createGradient(listOf(ColorPalette.instance.white,ColorPalette.instance.white),requireActivity().dip(7))
    }
    private val wxDrawable: GradientDrawable by lazy {
        createGradient(listOf(ColorPalette.instance.parseColor("#6981ff"),ColorPalette.instance.parseColor("#6981ff")),requireActivity().dip(17))
    }
    /**
     * Outline only: a 1dp stroke with a 17dp radius and no fill, unlike the solid wxDrawable.
     */
    private val phoneDrawable:GradientDrawable  by lazy {
        GradientDrawable().apply {
            cornerRadius = requireActivity().dip(17).toFloat()
            setStroke(requireActivity().dip(1),ColorPalette.instance.parseColor("#333339"))
        }
    }
    var titleText = str(R.string.text_login_title)
    /**
     * Created at construction with this dialog as its view.
     */
    private val presenter = WXLoginPresenter(this)
    var loginClicked = false
    init {
        generateView {
            // screen width minus 49dp on each side
            val width = context?.run { DisplayUtil.instance.getScreenWidth(this) -  DisplayUtil.instance.dpToPx(this,49f) * 2 }?:0
            verticalLayout {
                // With no context the width falls back to 0. For example, a 1080px screen at
                // density 3 gives 1080 - 147 * 2 = 786px.
                layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply { this.width = width }
                backgroundDrawable = containerDrawable
                gravity = Gravity.CENTER_HORIZONTAL
                txtTitle = addTextView {
                    textSize = 16f
                    textColor = ColorPalette.instance.parseColor("#333339")
                }.lparams { topMargin = dip(29) }
                imageView(R.drawable.dialog_close_icon).lparams { topMargin = dip(37) }
                addView(ButtonWithBlueBg(context).apply {
                    txtContent = str(R.string.text_btn_wx_login)
                    onLoginClick = {
                        if(!NApplication.wxApi.isWXAppInstalled){
                            showToast(str(R.string.text_install_wx_tip))
                        } else
                            presenter.loginWithWXFirst("snsapi_userinfo", "wechat_login")
                        loginClicked = true
                        dismissDialog()
                    }
                    buttonDrawable = wxDrawable
                }.lparams(dip(182), dip(35)){
                    topMargin = dip(21)
                    bottomMargin = dip(8)
                })
                // Divider row: two 90dp by 0.5dp lines with "or" between them, centred under the
                // first button.
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    view {
                        backgroundColor = ColorPalette.instance.parseColor("#ebebeb")
                    }.lparams(dip(90),dip(.5f))
                    addTextView("or") {
                        textSize = 15f
                        textColor = ColorPalette.instance.parseColor("#d8d8d8")
                    }.lparams{ horizontalMargin = dip(13) }
                    view {
                        backgroundColor = ColorPalette.instance.parseColor("#ebebeb")
                    }.lparams(dip(90),dip(.5f))
                }.lparams {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
                addView(ButtonWithBlueBg(context).apply {
                    iconResource = R.drawable.phone_number_login_icon
                    txtContent = str(R.string.text_btn_phone_login)
                    txtColor = ColorPalette.instance.parseColor("#333339")
                    buttonDrawable = phoneDrawable
                    onLoginClick = {
                        activity?.run {
                            startActivity<LoginActivity>("key_login_status" to loginStatus)
                        }
                        loginClicked = true
                        dismissDialog()
                    }
                }.lparams(dip(182), dip(35)){
                    topMargin = dip(11)
                    bottomMargin = dip(42)
                })
            }
        }

    }
    /**
     * Only delegates to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun start() {
        txtTitle.text = titleText
    }

    /**
     * Login results from the presenter are ignored here, since the dialog has already been
     * dismissed when the request was made.
     */
    override fun onLoginSucceed(loginRLoginRespond: RLoginRespond?) {

    }

    override fun onLoginFailed(errorMsg: String) {

    }

    /**
     * The log-off withdrawal callbacks required by the contract are left empty.
     */
    override fun withdrawLogOffSucceed(empty: Empty?) {}

    override fun withdrawLogOffFailed(errorMsg:String) {}
}
