/*
 * Builds the about page as a vertical list: the app logo, the app name, then four AboutItem rows
 * that each open the same web-view route. Each row sets a title and a click handler. The handler
 * passes a URL and a page title to the router. The page title uses the same string resource as the
 * row label, so the opened page's heading matches what was tapped.
 */
package com.syritra.qukeduo.biz.personal.about

import android.content.Context
import android.view.Gravity
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.biz.personal.customview.AboutItem
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.str
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors

/**
 * Description: 关于我页面需要展示的信息实现
 */
class AboutLayout : ViewCreator() {
    override fun createView(context: Context): View = context.verticalLayout {
            // The wrapContent passed to lparams is replaced by matchParent inside the block, so
            // the logo spans the row. Only the margins come from dip values, which scale with
            // screen density.
            imageView(R.drawable.icon_version_manager_logo).lparams(wrapContent, wrapContent) {
                topMargin = dip(27)
                width = matchParent
                bottomMargin = dip(6)
            }
            // Width is again widened to matchParent in the lparams block below. Together with
            // CENTER_HORIZONTAL, this centres the name across the screen.
            addText(this.str(R.string.app_name)) {
                textSize = 15f
                textColor = ThemeColors.getBlack()
                gravity = Gravity.CENTER_HORIZONTAL
            }.lparams(wrapContent, wrapContent) {
                width = matchParent
                bottomMargin = dip(30)
            }
            // Contact row. Its URL joins UrlConfig.apiHost with a fixed path when the handler
            // runs, so it follows whatever host is configured at that moment.
            customView<AboutItem> {
                // The labelled receiver makes str run on the AboutItem itself, reading the string
                // through that view.
                title = this@customView.str(R.string.syritra_qukeduo_personal_txt_contact)
                // Inside the handler, context resolves to the createView parameter, because a
                // function parameter takes precedence over the AboutItem's own context property.
                // The route is opened from that Context.
                onItemClick = {
                    ARouter.getInstance().build("/app/pager/webview")
                            .withString(
                                    "key_web_url",
                                    UrlConfig.apiHost + "/app/contact"
                            )
                            .withString(
                                    "key_web_title",
                                    this@customView.str(R.string.syritra_qukeduo_personal_txt_contact)
                            )
                            .navigation(context)
                }
            }
            // The agreement and privacy rows use fixed absolute URLs, not the configured host.
            customView<AboutItem> {
                title = this@customView.str(R.string.syritra_qukeduo_login_url_user_agreement)
                onItemClick = {
                    ARouter.getInstance().build("/app/pager/webview")
                            .withString("key_web_url", "https://news-static.example/news.html?key=201908-u6UsXI4W7JZX")
                            .withString(
                                    "key_web_title",
                                    this@customView.str(R.string.syritra_qukeduo_login_url_user_agreement)
                            )
                            .navigation(context)
                }
            }

            customView<AboutItem> {
                title = this@customView.str(R.string.syritra_qukeduo_login_url_privacy_policy)
                onItemClick = {
                    ARouter.getInstance().build("/app/pager/webview")
                            .withString("key_web_url", "https://news-static.example/news.html?key=201908-HGayTBFUNAx5")
                            .withString(
                                    "key_web_title",
                                    this@customView.str(R.string.syritra_qukeduo_login_url_privacy_policy)
                            )
                            .navigation(context)
                }
            }

            // The license row reads its URL from UrlConfig.licenseUrl when the handler runs.
            customView<AboutItem> {
                title = this@customView.str(R.string.syritra_qukeduo_license_information)
                onItemClick = {
                    ARouter.getInstance().build("/app/pager/webview")
                            .withString("key_web_url", UrlConfig.licenseUrl)
                            .withString(
                                    "key_web_title",
                                    this@customView.str(R.string.syritra_qukeduo_license_information)
                            )
                            .navigation(context)
                }
            }

    }
}
