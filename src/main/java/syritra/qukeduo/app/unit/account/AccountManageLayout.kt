/*
 * Builds the account management screen in code: a pale gray relative layout holding a vertical
 * list of two AccountItem rows and a logout bar near the bottom. Each row opens WebViewActivity
 * with a business type and a URL from ApiUrls, then finishes the hosting activity, and every tap
 * is reported through AnalyticsTracker. The logout bar only invokes onLogoutClick, so the host
 * decides what logout does. createView must run before context or rlLogoutContainer are read,
 * since both are lateinit and set there.
 */
package syritra.qukeduo.app.unit.account

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.base.ViewFactory
import app.cache.user.UserPrefs
import app.config.ApiUrls
import lib.app.core.ui.gone
import lib.app.core.ui.showToast
import lib.app.core.ui.str
import app.util.AnalyticsTracker
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk25.listeners.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import syritra.qukeduo.app.base.BaseActivity
import syritra.qukeduo.app.unit.main.retainPassword
import syritra.qukeduo.app.unit.webview.JSBusinessType
import syritra.qukeduo.app.unit.webview.WebViewActivity
import unnamed.ColorPalette

class AccountManageLayout : ViewFactory() {
    /**
     * Defaults to a no-op, so the logout bar does nothing until the host assigns it; the click
     * handler reads this property at tap time, so assigning it after createView still works.
     */
    var onLogoutClick:() -> Unit = {}
    lateinit var context: Context
    /**
     * Lets the host reach the logout bar after building; reading it before createView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rlLogoutContainer:LinearLayout
    override fun createView(context: Context): View {
        this.context = context
        return with(context) {
            relativeLayout {
                backgroundColor = ColorPalette.paleGray
                padding = dip(10)
                layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)

                //修改登录密码
                verticalLayout {
                    customView<AccountItem> {
                        // When retainPassword is false the row is still built but set to gone, so
                        // it takes no space and the second row moves to the top.
                        if (!retainPassword)
                            gone()
                        lparams {
                            bottomMargin = dip(0.5f)
                        }
                        setTitle(str(2131689661))
                        onClick {
                            // A blank phone number shows a toast and skips navigation; the
                            // analytics event below still fires in both branches.
                            if(UserPrefs.phone.isBlank()) context.showToast(str(2131689912))
                            else (context as? BaseActivity)?.apply {
                                startActivity<WebViewActivity>(
                                    "key_web_type" to JSBusinessType.SettingPassword,
                                    "key_web_url" to ApiUrls.setPasswordUrl
                                )
                                // Finishing right after the launch removes this screen, so leaving
                                // the web view does not return here.
                                finish()
                            }
                            AnalyticsTracker.trackEvent(page="account_manage_page",element = "account_manage_page_set_password")
                        }
                    }
                    //注销账号
                    customView<AccountItem> {
                        onClick {
                            (context as? BaseActivity)?.apply {
                                startActivity<WebViewActivity>(
                                    "key_web_type" to JSBusinessType.UnregisteredAccount,
                                    "key_web_url" to ApiUrls.destroyAccountUrl
                                )
                                finish()
                            }
                            AnalyticsTracker.trackEvent(page="account_manage_page",element = "account_manage_page_destroy_account")
                        }
                        setTitle(str(2131689662))
                    }
                }
                //底部退出登录
                rlLogoutContainer = linearLayout {
                    onClick {
                        onLogoutClick()
                        AnalyticsTracker.trackEvent(page="account_manage_page",element = "account_manage_page_logout")
                    }
                    // Centers the label and its icon as one group; the label's 3 dp right margin
                    // is the gap between them.
                    gravity = Gravity.CENTER
                    backgroundResource = 2131230940
                    textView(str(2131689802)) {
                        textColor = ColorPalette.parse("#6981FF")
                        textSize = 14f
                    }.lparams(wrapContent, wrapContent) {
                        rightMargin = dip(3)
                    }
                    imageView {
                        setImageResource(2131230956)
                    }
                }.lparams(width = matchParent,height = dip(45)) {
                    alignParentBottom()
                    centerHorizontally()
                    // The parent's 10 dp padding adds to these margins, so the bar's bottom edge
                    // sits 10 + 105 = 115 dp above the layout's bottom and 10 + 15 = 25 dp in from
                    // each side.
                    bottomMargin = dip(105)
                    horizontalMargin = dip(15)
                }
            }
        }


    }

}
