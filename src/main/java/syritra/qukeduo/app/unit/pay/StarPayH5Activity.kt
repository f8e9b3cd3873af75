/*
 * Shows the payment web page inside H5Activity, under a PayTitleLayout header that follows the
 * page title. The last stored API cookie is copied into the WebView during setup and again after
 * each LoginSucceedEvent. After login, a compose purchase also fetches pay info and logs the pay
 * SDK in. open sets the static composeId before launching, and the event handler reads it.
 * onDestroy calls releaseStarPay and unregisters from EventBus.
 */
package syritra.qukeduo.app.unit.pay

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.syritra.library.starpay.activity.H5Activity
import com.syritra.library.starpay.webview.StarWebView

import app.base.Event2
import app.cache.user.UserPrefs
import app.config.ApiUrls
import app.common.core.ui.str
import app.common.core.ui.syncWebViewCookie
import app.util.GsonUtil
import app.util.LogUtil
import app.common.core.util.statusbar.setStatusBarColor

import lib.log.adapter.logInfo
import lib.pay.sdk.api.PayResultListener
import lib.pay.sdk.api.PaySdk

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import syritra.qukeduo.app.client.MyObserver
import syritra.qukeduo.app.client.RetrofitClient
import syritra.qukeduo.app.client.UserAgentInterceptor
import syritra.qukeduo.app.unit.LoginSucceedEvent
import syritra.qukeduo.app.view.card.TermCard

/**
 * 支付 H5 页面。
 */
class StarPayH5Activity : H5Activity() {

    // 自定义标题栏
    var payTitleLayout: PayTitleLayout? = null

    private fun syncCookie(view: WebView) {
        // Only the last cookie from loadAll is pushed. With none stored, the WebView cookies are
        // left as they are.
        RetrofitClient.spCookie.loadAll().lastOrNull()?.let {
            syncWebViewCookie(view, ApiUrls.apiHost, it.toString())
        }
    }

    /**
     * Keeps the instance so onReceivedTitle can change the title after the view is built.
     */
    override fun getTitleView(): View = PayTitleLayout()
        .apply {
            payTitleLayout = this
            onBackClick = { onBackPressed() }
            title = str(2131689689)
        }.createView(this)

    override fun initWebView(
        webView: StarWebView?,
        request: String?
    ) {
        super.initWebView(webView, request)
        if (webView != null) {
            syncCookie(webView)
            // 页面的 title 通过这里更新
            webView.webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    logInfo("jglive onReceivedTitle|title=$title")
                    // Null or blank titles are ignored, so the header keeps its previous text.
                    if (!title.isNullOrBlank()) {
                        payTitleLayout?.title = title
                    }
                }
            }
        }
        addUserAgent(UserAgentInterceptor.getUserAgent())
        logInfo("initWebView userAgent:${webView?.settings?.userAgentString}")
    }

    override fun onBackPressed() {
        // Back first walks the web history, and the activity closes only when there is none.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setStatusBarColor(Color.WHITE)
        // Assignment replaces any system UI flags set earlier.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun onDestroy() {
        super.onDestroy()
        StarPayH5ActivityStarter.releaseStarPay()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because it touches webView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event2) {
        LogUtil.instance.info("StarPayH5Activity received event: $event")
        // 登录成功后更新 WebView cookie。
        if (event is LoginSucceedEvent) {
            syncCookie(webView)

            // 获取组合课的支付信息并登录支付 SDK。
            composeId?.let {
                PayRepo.getComposePayInfo(it)
                    .subscribe(MyObserver(
                        {
                            // Null data skips the SDK login.
                            it?.apply { PaySdk.getInstance().login(openId, unionId) }
                        },
                        {}))
            }
        }
    }

    companion object {

        var testPageKey = "TEST_PAGE_KEY"

        var composeId: String? = null

        fun open(
            activity: Activity,
            id: String, requestCode: Int,
            productType: String = TermCard.ProductType.Term.type,
            promotion: Map<String, Any>? = null
        ) {
            // Cleared for every other product type, so a compose id from an earlier purchase is
            // not reused.
            composeId = if (productType == TermCard.ProductType.Compose.type) id else null

            StarPayH5ActivityStarter(activity).start(
                id,
                requestCode,
                productType,
                promotion
            )
        }

        fun openTest(
            activity: Activity,
            pageKey: HashMap<String, Any>?,
            callback: PayResultListener
        ) {
            // The same value, built from the stored user id, is passed as both openId and unionId.
            val openId = "qkd_${UserPrefs.id}"
            // A null pageKey gives a null extra, not a JSON string.
            val extra = pageKey?.let { GsonUtil.instance.toJson(it) }
            logInfo("pageKey:$testPageKey、openId:$openId、unionId:$openId")
            // Starts payment directly through PaySdk without going through open, so composeId is
            // left unchanged.
            PaySdk.startPay(
                activity,
                testPageKey,
                openId,
                openId,
                extra,
                callback,
                StarPayH5Activity::class.java
            )
        }
    }
}
