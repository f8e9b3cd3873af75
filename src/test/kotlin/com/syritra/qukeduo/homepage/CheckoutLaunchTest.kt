/*
 * Follows the pay flow from the homepage provider to the StarPay checkout page and back. The test
 * opens the checkout through IHomePageService, builds the started StarPayH5Activity from its
 * intent, and then calls the page's JavaScript bridge as the web page would after a successful
 * payment. The outcome arrives as an EventBus ResultEvent, which is collected in events. A second
 * test calls PayH5Bridge on its own with an empty title.
 */
package com.syritra.qukeduo.homepage

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.library.starpay.webview.StarWebViewBridge
import com.syritra.qukeduo.basebusiness.provider.homepager.IHomePageService
import com.syritra.qukeduo.homepage.pay.PayH5Bridge
import com.syritra.qukeduo.homepage.pay.StarPayH5Activity
import com.syritra.qukeduo.network.base.enums.BridgeMethod
import com.syritra.qukeduo.network.base.EventSubscriber
import com.syritra.qukeduo.network.base.ResultEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.signInSeededUser

/** The pay launcher of the homepage provider opens the StarPay checkout; the page's success closes it. */
@RunWith(RobolectricTestRunner::class)
class CheckoutLaunchTest {

    /**
     * Filled on whatever thread posts the event, since onEvent uses EventBus's default delivery.
     * The test is registered only from start to stop, so events holds just this test's posts.
     */
    private val events = mutableListOf<EventSubscriber>()

    @Subscribe
    fun onEvent(event: EventSubscriber) {
        events += event
    }

    @Before
    fun start() {
        startLikeNApplication()
        signInSeededUser()
        EventBus.getDefault().register(this)
        Thread.sleep(1100) // PayLauncher lets one tap through per second
    }

    @After
    fun stop() {
        EventBus.getDefault().unregister(this)
        stopLikeNApplication()
    }

    @Test
    fun providerOpensTheCheckoutAndThePaidPageCloses() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val service = ARouter.getInstance().build("/homepage/provider/method").navigation() as IHomePageService
        service.openStarPay(host, "401", 3)
        idleUntil("the checkout", clockStepMs = 20) { shadowOf(host).peekNextStartedActivity() != null }
        val page = Robolectric.buildActivity(StarPayH5Activity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The checkout URL joins the server's base URL with the page key for term 401 and the
        // seeded user's openId and unionId.
        assertEquals("${TestServer.start().baseUrl()}/pay/page?pageKey=pk-401&openId=openid-10001&unionId=unionid-10001",
            shadowOf(page.webView).lastLoadedUrl)
        assertEquals("确认订单", page.titleHolder!!.titleBar!!.titleText)

        val bridge = shadowOf(page.webView).getJavascriptInterface("syritraPay") as StarWebViewBridge
        // Calls the object the web view exposes as syritraPay, with the same JSON a paid page
        // sends: order P9 for term 401.
        bridge.invokeBusinessNative("k", "paySuccess", "{\"showAddress\":1,\"orderId\":\"P9\",\"termId\":\"401\",\"productType\":\"term\",\"cps\":3}")
        idleUntil("the result event", clockStepMs = 20) { events.any { it is ResultEvent } }
        val result = events.filterIsInstance<ResultEvent>().first()
        // The order id travels as the event's message.
        assertEquals("P9", result.message)
        assertEquals(true, result.success)
        assertTrue(page.isFinishing)
    }

    @Test
    fun aTitleCallWithAnEmptyParameterLeavesThePageOpen() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // An empty parameter and a null callback must leave the host activity running.
        PayH5Bridge(host).query(BridgeMethod.SetTitle.method, "", null)
        assertFalse(host.isFinishing)
    }
}
