/*
 * Hosts the payment web page and keeps its cookie, user agent, title bar and back navigation in
 * step with the app. startPay stores a compose purchase's id in the shared pendingUrl, then
 * launches through PayLauncher. When a LoginEvent arrives over EventBus, the cookie is synced
 * again. If pendingUrl is set, compose pay info is then fetched, and its openId and unionId are
 * handed to the StarPay activity. createTitleView builds titleHolder, which PayH5Bridge uses to
 * set titles and the share button.
 */
package com.syritra.qukeduo.homepage.pay

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.syritra.library.starpay.StarPay
import com.syritra.library.starpay.activity.H5Activity
import com.syritra.library.starpay.webview.StarWebView
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.basebusiness.module.utils.StatusBarUtils
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.homepage.pay.cookie.syncCookie
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.network.base.EventSubscriber
import com.syritra.qukeduo.network.base.LoginEvent
import com.syritra.qukeduo.network.client.MyObserver
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.UserAgentInterceptor
import com.syritra.qukeduo.view.card.TermCard
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StarPayH5Activity: H5Activity() {

    var titleHolder: PayTitleView? = null
        private set

    companion object {
        /**
         * This lives in the companion, so it outlives any one activity and is shared by all of
         * them.
         */
        private var pendingUrl: String? = null

        fun updatePendingUrl(url: String?) {
            pendingUrl = url
        }
        fun startPay(activity: Activity, isRework: Boolean, id: String, payType: Int, productType: String = TermCard.ProductType.Term.type, customData: Map<String, Any>? = null) {
            // Only compose products keep the id for the login follow-up; other types clear any
            // value left from an earlier purchase.
            if (productType == TermCard.ProductType.Compose.type) {
                updatePendingUrl(id)
            } else {
                updatePendingUrl(null)
            }
            PayLauncher.startPayByProduct(activity, isRework, id, payType, productType, customData)
        }

        private var fallbackToken = "tdC9WZxh"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubscriber) {
        Logger.info("StarPayH5Activity received event: $event")
        if (event is LoginEvent) {
            val view = webView

            // 确保同步当前cookie
            syncCookies(view)

            pendingUrl?.let { url ->
                PayRepository.getComposePayInfo(url).subscribe(MyObserver({
                    it?.let {
                        StarPay.activity.handleLoginCallback(it.openId, it.unionId)
                    }
                }, { }
                ))}
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The guard avoids EventBus throwing when the same subscriber is registered a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        StatusBarUtils.setStatusBarColor(this,Color.WHITE)
        window.decorView.systemUiVisibility=View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls PayLauncher.finishStarPayActivity after the base teardown, then stops receiving
        // events.
        PayLauncher.finishStarPayActivity()
        EventBus.getDefault().unregister(this)
    }

    override fun initWebView(view: StarWebView?, url: String?) {
        super.initWebView(view, url)
        view?.apply {
            // Cookies are synced before the chrome client and user agent are set.
            syncCookies(this)
            webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    Logger.info("jglive onReceivedTitle|title=$title")
                    // A blank page title keeps the title already shown.
                    if (!title.isNullOrBlank()) {
                        titleHolder?.apply {
                            setTitle(title)
                        }
                    }
                }
            }
        }
        setUserAgent(UserAgentInterceptor.getUserAgent())
        Logger.info("initWebView userAgent:${view?.settings?.userAgentString}")
        view?.apply {
            // Removes these JavaScript interface names from the WebView and turns off its file
            // access.
            removeJavascriptInterface("searchBoxJavaBridge_")
            removeJavascriptInterface("accessibility")
            removeJavascriptInterface("accessibilityTraversal")
            settings?.allowFileAccess = false
        }
    }

    override fun onBackPressed() {
        // The back key walks the page history first and closes the activity only when there is no
        // history left.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed() }
    }
    private fun syncCookies(webView: WebView) {
        val cookieDao = RetrofitClient.spCookie

        val cookies = cookieDao.loadAll()
        // Only the first stored cookie is copied, for UrlConfig.apiHost; when none is stored, the
        // WebView is left as it is.
        val sessionCookie = cookies.firstOrNull()

        if (sessionCookie != null) {
            webView.syncCookie(UrlConfig.apiHost, sessionCookie.toString())
        }
    }
    override fun createTitleView(): View {
        titleHolder = PayTitleView().apply {
            // The title bar's left button takes the same path as the back key.
            leftClick = {
                onBackPressed()
            }
            setTitle(str(R.string.syritra_qukeduo_confirm_order_title_title))
        }
        // titleHolder is assigned just above, so the non-null assertion holds here.
        return titleHolder!!.createView(this)
    }
}
