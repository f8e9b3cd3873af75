package com.syritra.starpayqkd

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import com.syritra.starpayqkd.h5.H5PayBridge
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A page of the app's own web view pays natively through H5PayBridge (the page's calls are driven here). */
@RunWith(RobolectricTestRunner::class)
class H5PayBridgeTest {

    @Test
    fun aliPayAnswersThePageThroughItsCallback() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val webView = WebView(activity)
        H5PayBridge.setupWebView(webView)
        val bridge = shadowOf(webView).getJavascriptInterface(H5PayBridge.NAME) as H5PayBridge

        bridge.aliPay("{\"payUrl\":\"https://pay.example/gateway?app_id=1&biz=2\"}", "onPay")
        var tries = 0
        while (shadowOf(webView).lastEvaluatedJavascript == null && tries++ < 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        // No Alipay app here: the stand-in answers that the user cancelled.
        assertEquals("window[\"onPay\"] && window[\"onPay\"]({\"code\":1,\"msg\":\"支付取消\"})",
            shadowOf(webView).lastEvaluatedJavascript)
    }
}
