/*
 * Opens a term detail page either as a native screen or as a web page, chosen from jumpType and
 * the shared directNavigation switch. navigateToTerm logs its inputs and shows a toast instead of
 * navigating when the chosen target lacks the id or address it needs. Otherwise it navigates
 * through ARouter. When the web target has no jumpUrl, buildTermUrl assembles one from the
 * environment's base address, termId and cps.
 */
package com.syritra.qukeduo.basebusiness.router2

import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.core.util.ToastUtil
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.network.base.enums.PageName

/**
 * 描述 term详情页路由跳转
 */
object TermDetailRouter {

    /**
     * true : 直接跳转原生的term详情页
     * false : jumpType = native 时跳转原生的term详情页，否则跳转到h5页面
     */
    var directNavigation = false

    /**
     * 跳转 term详情页
     *
     * jumpType = native 时跳转原生页面，否则跳转到h5页面
     */
    fun navigateToTerm(
        context: Context,
        termId: String?,
        jumpType: String? = "",
        jumpUrl: String? = null,
        cps: Int? = null
    ) {
        Logger.info(
            "TermDetailRouter",
            "termId = $termId 、 jumpType = $jumpType 、jumpUrl = $jumpUrl 、 cps = $cps"
        )
        // 原生的解析，跳转必带termId
        if (termId.isNullOrBlank() && jumpType == "native") {
            ToastUtil.show("termId不能为空")
            return
        }
        // h5跳转需要跳转地址或termId
        if (jumpUrl.isNullOrBlank() && jumpType != "native" && termId.isNullOrBlank()) {
            // A null or empty jumpType, or any value other than "native", counts as the web
            // target, so the default "" reaches this check.
            ToastUtil.show("跳转地址和termId不能为空")
            return
        }
        // When true and termId is present, the native page opens whatever jumpType and jumpUrl say,
        // and cps defaults to 0.
        if (directNavigation && !termId.isNullOrBlank()) {
            ARouter.getInstance().build("/homepage/pager/termdetail")
                .withString("key_termDetail_termId", termId)
                .withInt("key_term_detail_cps", cps ?: 0)
                .navigation(context)
            return
        }
        // 跳转 h5 页面
        if (jumpType != "native") {
            // termId!! below cannot fail: when jumpUrl is blank on the web path, the check above
            // has already returned unless termId is non-blank.
            ARouter.getInstance().build("/app/pager/webview")
                .withSerializable("key_web_type", PageName.TermDetail)
                .withString(
                    "key_web_url",
                    if (jumpUrl.isNullOrBlank()) buildTermUrl(termId!!, cps) else jumpUrl
                )
                .navigation(context)
        } else {
            // 跳转 原生 页面
            ARouter.getInstance().build("/homepage/pager/termdetail")
                .withString("key_termDetail_termId", termId)
                .withInt("key_term_detail_cps", cps ?: 0)
                .navigation(context)
        }
    }

    /**
     * build h5地址
     */
    private fun buildTermUrl(termId: String, cps: Int?): String {
        // The base address depends only on UrlConfig's production check.
        val url =
            (if (UrlConfig.isProductionEnvironment()) "https://h5.learning.example/term" else "http://test2.h5.learning.example/term")

        val builder = Uri.parse(url).buildUpon()
            .appendQueryParameter("id", termId)

        // cps is appended only when non-null. For example, termId "42" with cps 3 gives
        // base?id=42&cps=3, and with cps null gives base?id=42.
        cps?.let {
            builder.appendQueryParameter("cps", "$cps")
        }

        return builder.build().toString()
    }

}
