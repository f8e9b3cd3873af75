/*
 * Builds the account-management screen as an Anko view tree: a full-screen relative layout holding
 * a vertical column of two AccountItem rows, plus a logout bar pinned near the bottom. The
 * password row and the unregister row each open an in-app web page through an ARouter route,
 * passing a PageName and a URL, and then finish the host activity. The logout bar does no work of
 * its own and calls whatever `logoutAction` the caller has assigned. Every click also records a
 * tracking event under the "account_manage_page" page.
 */
package com.syritra.qukeduo.biz.personal.account

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.config.flag
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.network.base.enums.PageName
import com.syritra.qukeduo.storage.user.UserCache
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
import org.jetbrains.anko.sdk27.listeners.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors

/**
 * A ViewCreator that builds the screen's views in `createView`, with `logoutAction` as the only
 * hook the caller supplies.
 */
class AccountLayout : ViewCreator() {
    private var hostContext: Context? = null
    private var bottomBar: LinearLayout? = null

    /**
     * The default is an empty lambda, so tapping logout does nothing until the caller replaces it.
     * The lambda is read at click time, so assigning it after `createView` still takes effect.
     */
    var logoutAction = {}

    /**
     * The views are built inside `with(context)`, so `dip`, `str` and the Anko builders all
     * resolve against the supplied context.
     */
    override fun createView(context: Context): View {
        hostContext = context
        return with(context) {
            relativeLayout {
                backgroundColor = ThemeColors.getLightGray()
                padding = dip(10)
                lparams {
                    width = matchParent
                    height = matchParent
                }

                verticalLayout {
                    customView<AccountItem> {
                        // the password entry is only shown when the app state allows it
                        if (!flag) makeGone()

                        lparams {
                            // The 0.5dp gap below this row lets the parent's light gray background
                            // show through as a thin divider above the next row.
                            bottomMargin = dip(0.5f)
                        }
                        title = str(R.string.syritra_qukeduo_account_manage_pwd_setting)
                        onClick {
                            // A null or blank phone gives only a toast and no navigation. The
                            // tracking call below still runs in both branches.
                            if (UserCache.phone.isNullOrBlank()) {
                                toast(
                                    str(R.string.syritra_qukeduo_toast_bind_phone_to_setting_pwd)
                                )
                            } else {
                                (context as? BaseActivity)?.let {
                                    // This runs only when the context is a BaseActivity; for any
                                    // other context the click only shows the toast or records
                                    // tracking.
                                    ARouter.getInstance().build("/app/pager/webview")
                                        .withSerializable("key_web_type", PageName.SettingPassword)
                                        .withString("key_web_url", UrlConfig.setPasswordUrl)
                                        .navigation()
                                    // The activity finishes after the navigation call, so the
                                    // account screen is removed rather than left under the web
                                    // page.
                                    it.finish()
                                }
                            }
                            // This sits outside the if/else, so every tap is tracked, whether it
                            // navigated or only showed a toast.
                            BuriedPoint.trackClickElement(
                                "account_manage_page",
                                "account_manage_page_set_password"
                            )
                        }
                    }

                    // Unlike the password row, this row has no visibility check, so it always
                    // shows.
                    customView<AccountItem> {
                        onClick {
                            (context as? BaseActivity)?.let {
                                ARouter.getInstance().build("/app/pager/webview")
                                    .withSerializable("key_web_type", PageName.UnregisteredAccount)
                                    .withString("key_web_url", UrlConfig.destroyAccountUrl)
                                    .navigation()
                                it.finish()
                            }
                            BuriedPoint.trackClickElement(
                                "account_manage_page",
                                "account_manage_page_destroy_account"
                            )
                        }
                        title = str(R.string.syritra_qukeduo_account_manage_unregistered)
                    }
                }

                // logout
                bottomBar = linearLayout {
                    onClick {
                        // The caller's logout logic runs before the tracking event is recorded.
                        logoutAction()
                        BuriedPoint.trackClickElement(
                            "account_manage_page",
                            "account_manage_page_logout"
                        )
                    }
                    gravity = Gravity.CENTER
                    backgroundResource = R.drawable.icon_list_item_card_bg

                    textView(str(R.string.syritra_qukeduo_personal_txt_logout)) {
                        textColor = ThemeColors.parseColor("#6981FF")
                        textSize = 14f
                    }.lparams(wrapContent, wrapContent) {
                        // A 3dp gap separates the label from the icon, which the centered bar
                        // keeps together in the middle.
                        rightMargin = dip(3)
                    }
                    imageView(R.drawable.icon_new_personal_goup)
                }.lparams(matchParent, dip(45)) {
                    alignParentBottom()
                    centerHorizontally()
                    bottomMargin = dip(105)
                    horizontalMargin = dip(15)
                }
            }
        }
    }
}
