/*
 * Lets a web page in a WebView start a native Alipay or WeChat payment and get the outcome back as
 * a JavaScript call. Each JavaScript entry point hops to the main thread and installs a
 * ResultCallback through setCallback. It then hands the page's prepaid parameters to the matching
 * payer. The callback later evaluates a call to the page's named window function on the same
 * WebView. The WebView is held weakly, so a request posted after the view is collected is dropped.
 */
package com.syritra.starpayqkd.h5

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.syritra.starpayqkd.PayCallback
import com.syritra.starpayqkd.PayConfig
import com.syritra.starpayqkd.a.AliPayer
import com.syritra.starpayqkd.a.WeChatPayer
import com.syritra.starpayqkd.setCallback
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * 让 App 内网页直接调起原生支付：页面把从自己服务端取得的预付信息交给 aliPay / wechatPay，
 * 结果以 window[callbackName]({code, msg}) 回给页面：0 成功，1 取消，其余失败。
 */
class H5PayBridge private constructor(webView: WebView) {

    companion object {
        const val NAME = "syritraH5Pay"

        fun setupWebView(webView: WebView) {
            // Registers a new bridge for each WebView under NAME, so the page reaches it as
            // window.syritraH5Pay.
            webView.addJavascriptInterface(H5PayBridge(webView), NAME)
        }
    }

    private val viewRef = WeakReference(webView)
    private val handler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun aliPay(payParam: String?, callbackName: String?) {
        // JavaScript interface methods run on a WebView background thread; posting moves view
        // access and the payer start onto the UI thread.
        handler.post {
            val view = viewRef.get() ?: return@post
            setCallback(ResultCallback(callbackName))
            AliPayer(view.context).pay(payParam)
        }
    }

    @JavascriptInterface
    fun wechatPay(payParam: String?, callbackName: String?) {
        handler.post {
            val view = viewRef.get() ?: return@post
            setCallback(ResultCallback(callbackName))
            // WXPayEntryActivity reports to this module's callback while debug is on.
            PayConfig.setDebug(true)
            WeChatPayer(view.context).pay(payParam)
        }
    }

    private inner class ResultCallback(private val callbackName: String?) : PayCallback {

        override fun onSuccess() = reply(0, "成功")

        override fun onFailure(code: Int, message: String) = reply(code, message)

        override fun onCancel() = reply(1, "支付取消")

        private fun reply(code: Int, message: String) {
            // Without a callback name the page gets no reply, though the payment itself has still
            // run.
            if (callbackName.isNullOrBlank()) return
            val result = JSONObject().put("code", code).put("msg", message)
            // JSONObject.quote makes the name a JavaScript string literal, and the && guard skips
            // the call when the page defined no such function; a name of onPay after success gives
            // window["onPay"] && window["onPay"]({"code":0,"msg":"成功"}).
            viewRef.get()?.evaluateJavascript("window[${JSONObject.quote(callbackName)}] && window[${JSONObject.quote(callbackName)}]($result)", null)
        }
    }
}
