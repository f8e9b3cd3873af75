/*
 * Runs a test course server once for the class and points StarPay's pay host at it. Before each
 * test it starts a payment from a bare host activity and builds the H5Activity from the intent
 * that host launched, then takes the page's syritraPay bridge. Each test calls the bridge
 * directly, standing in for the page's script. It then reads the page's answer from the last
 * JavaScript the WebView evaluated and checks what the app's callbacks appended to appEvents.
 * Answers and callbacks come asynchronously, so await steps the main looper until a condition
 * holds.
 */
package com.syritra.library.starpay

import android.app.Activity
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.syritra.library.starpay.activity.H5Activity
import com.syritra.library.starpay.webview.StarWebViewBridge
import courseserver.CourseServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import syritra.qukeduo.app.testing.TestServer
import java.net.URL
import java.time.Duration

/**
 * The StarPay checkout: the pay page opened by StarPay.pay, and the syritraPay bridge driven the
 * way the page's script calls it (Robolectric's WebView runs no page script).
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutBridgeTest {

    /**
     * The server is shared by every test in the class and is started only once, before any
     * instance exists.
     */
    companion object {
        lateinit var server: CourseServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = TestServer.start()
            // Set before any payment starts: the first test expects the loaded pay page URL to
            // begin with this server's base URL.
            System.setProperty("qkd.test_pay_host", server.baseUrl())
        }
    }

    /** What the app's own callback (PayLauncher's H5PayStarter) hears. */
    private val appEvents = mutableListOf<String>()
    /**
     * Both are assigned in openCheckout, so tests may use them freely.
     */
    private lateinit var page: H5Activity
    private lateinit var bridge: StarWebViewBridge

    /**
     * JUnit builds a new instance per test, so the put in aliPayWithoutTheUserIdsIsRefused changes
     * only that test's request.
     */
    private val request = JSONObject().put("pageKey", "pk-201").put("sellPageItemId", "9201")
        .put("openId", "openid-10001").put("unionId", "unionid-10001")

    @Before
    fun openCheckout() {
        // The token given here is the one the user-agent check in the first test expects to find.
        StarPay.init(RuntimeEnvironment.getApplication(), StarPayConfig.Builder().setToken("YOUR_WECHAT_APP_ID").build(), false)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        StarPay.reset() // as PayLauncher.startStarPay does before each payment
        // Each callback appends a short tag, and the tests compare the whole list, so both count
        // and order matter. For example, an unpaid Alipay result must leave exactly ["cancel"].
        StarPay.pay(host, "pk-201", "openid-10001", "unionid-10001", "{\"cps\":3}", object : PayResultCallback {
            override fun onSuccess() { appEvents += "cancel" }
            override fun onError(code: Int, msg: String?) { appEvents += "error $code" }
            override fun onResult(orderId: String?) { appEvents += "paid $orderId" }
        }, PayQueryCallback { method, param, _ -> appEvents += "$method $param" }, H5Activity::class.java)
        // nextStartedActivity pops the intent StarPay.pay started, so the page is built with the
        // same extras the host sent.
        page = Robolectric.buildActivity(H5Activity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The cast fails if the object registered under "syritraPay" is not a StarWebViewBridge.
        bridge = shadowOf(page.webView).getJavascriptInterface("syritraPay") as StarWebViewBridge
    }

    /**
     * This stays null until the bridge has evaluated an answer in the page.
     */
    private fun lastReply(): String? = shadowOf(page.webView).lastEvaluatedJavascript

    /**
     * Up to 400 rounds, each moving the virtual clock 50 ms (20 s in all) and sleeping 10 ms of
     * real time so background threads can finish.
     */
    private fun await(what: String, condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun reply(): JSONObject {
        await("a reply to the page") { lastReply() != null }
        val script = lastReply()!!
        // Takes the text from the first '{' to the last ')', so an evaluated script of the form
        // fn({"code":0}) yields {"code":0}. This expects the JSON object to be the last thing
        // inside the call.
        return JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf(')')))
    }

    @Test
    fun opensTheCheckoutPageOfThePayHost() {
        val url = shadowOf(page.webView).lastLoadedUrl
        assertEquals("${server.baseUrl()}/pay/page?pageKey=pk-201&openId=openid-10001&unionId=unionid-10001", url)
        // The page is fetched over HTTP from the test server to check it is that course's
        // checkout.
        assertTrue(URL(url).readText().contains("系统英语进阶 第3期"))
        assertTrue(page.webView.settings.userAgentString.contains("Syritra(AppVersion/YOUR_WECHAT_APP_ID"))
    }

    @Test
    fun aliPayNotPaidIsAnsweredAsCancelled() {
        // No provider result is queued here, so the payment is not made. The page gets code 1 with
        // the order id, and the server still reports that order as unpaid.
        bridge.invokeNative("k1", "aliPay", request.toString(), "cb")
        val answer = reply()
        assertEquals(1, answer.getInt("code"))
        val orderId = answer.getJSONObject("data").getString("orderId")
        assertTrue(URL("${server.baseUrl()}/pay/order/status?orderId=$orderId").readText().contains("\"unpaid\""))
        assertEquals(listOf("cancel"), appEvents)
    }

    @Test
    fun aliPayPaidAtTheProviderIsAnsweredWithTheOrder() {
        // Queues the provider result that the next PayTask call returns.
        PayTask.setNextResult("9000")
        bridge.invokeNative("k2", "aliPay", request.toString(), "cb")
        // The order id (read through getUserId) appears only once the prepay order exists, and it
        // must exist before the server can mark it paid.
        await("the prepay order") { StarPay.getUserId() != null }
        server.markPaid(StarPay.getUserId())
        val answer = reply()
        assertEquals(0, answer.getInt("code"))
        assertEquals(StarPay.getUserId(), answer.getJSONObject("data").getString("orderId"))
        assertEquals(listOf("paid ${StarPay.getUserId()}"), appEvents)
    }

    @Test
    fun aliPayWithoutTheUserIdsIsRefused() {
        // An empty openId is expected to be refused with 400, both to the page and to the app.
        bridge.invokeNative("k3", "aliPay", request.put("openId", "").toString(), "cb")
        assertEquals(400, reply().getInt("code"))
        assertEquals(listOf("error 400"), appEvents)
    }

    @Test
    fun weChatPayWithoutWeChatInstalledFailsForTheApp() {
        // Robolectric's device has no WeChat, so only the app hears 405 and the page gets no
        // answer at all.
        bridge.invokeNative("k4", "wechatPay", request.toString(), "cb")
        await("the app callback") { appEvents.isNotEmpty() }
        assertEquals(listOf("error 405"), appEvents)
        assertEquals(null, lastReply())
    }

    @Test
    fun answersCustomParamsAndWhatItSupports() {
        bridge.invokeNative("k5", "getCustomParams", "", "cb")
        // The page receives the custom params URL-encoded; decoding them gives back the JSON
        // passed to StarPay.pay.
        assertEquals("{\"cps\":3}", java.net.URLDecoder.decode(reply().getString("data"), "UTF-8"))
        bridge.invokeNative("k6", "isSupport", "jdPay", "cb")
        // lastReply still holds the previous answer, so the wait checks for this call's key before
        // reply() reads it.
        await("isSupport") { lastReply()!!.contains("k6") }
        assertEquals(true, reply().getBoolean("data"))
        bridge.invokeNative("k7", "isSupport", "unionPay", "cb")
        await("isSupport") { lastReply()!!.contains("k7") }
        assertEquals(404, reply().getInt("code"))
    }

    @Test
    fun jdPayOpensTheCashierAndAnUnpaidStatusIsCancelled() {
        // The JD cashier loads in the same WebView, with the order id as outTradeNo.
        bridge.invokeNative("k8", "jdPay", request.toString(), "cb")
        await("the JD cashier") { shadowOf(page.webView).lastLoadedUrl.contains("/pay/jdpay/cashier") }
        assertEquals("${server.baseUrl()}/pay/jdpay/cashier?outTradeNo=${StarPay.getUserId()}", shadowOf(page.webView).lastLoadedUrl)
        // With nothing paid, the status query answers code 1 and still names the order.
        bridge.invokeNative("k9", "jdPaymentStatus", "", "cb")
        val answer = reply()
        assertEquals(1, answer.getInt("code"))
        assertEquals(StarPay.getUserId(), answer.getJSONObject("data").getString("orderId"))
    }

    @Test
    fun businessResultsReachTheApp() {
        // Business calls go to the PayQueryCallback, which records them as "method param".
        bridge.invokeBusinessNative("k10", "paySuccess", "{\"orderId\":\"P1\"}")
        await("the business callback") { appEvents.isNotEmpty() }
        assertEquals(listOf("paySuccess {\"orderId\":\"P1\"}"), appEvents)
    }
}
