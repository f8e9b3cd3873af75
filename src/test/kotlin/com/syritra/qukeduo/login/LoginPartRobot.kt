package com.syritra.qukeduo.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.beehive.Beehive
import com.syritra.beehive.BeehiveConfig
import com.syritra.qukeduo.dialog.login.mvp.WeChatLoginHelper
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.share.WxApiHolder
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the login part's tests do as a user and as the program's own joining does. */
object LoginPartRobot {

    val app get() = RuntimeEnvironment.getApplication()

    private var firstClient: List<Any?>? = null

    /**
     * What a test needs on top of NApplication's start for each test's Application: the network's
     * first client, routes on this test's Application, the WeChat API.
     */
    fun startLikeNApplication() {
        // NApplication starts the network anew for each test's Application, but the repositories
        // (Kotlin objects) keep the client, and so the cookie jar, of the first start: as one
        // process starts once, each later test goes back to that first client and jar.
        val fields = listOf("retrofit", "cookieJar")
            .map { RetrofitClient::class.java.getDeclaredField(it).apply { isAccessible = true } }
        firstClient?.let { first -> fields.forEachIndexed { i, f -> f.set(null, first[i]) } }
            ?: run { firstClient = fields.map { it.get(null) } }
        Beehive.init(app, BeehiveConfig.Builder(app).setProject("qkd").build())
        // ARouter keeps the first test's Application in static state: each test's app inits anew.
        ARouter::class.java.getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, false)
        ARouter.init(app)
        val wxApi = WXAPIFactory.createWXAPI(app, "YOUR_WECHAT_APP_ID", true)
        wxApi.registerApp("YOUR_WECHAT_APP_ID")
        WxApiHolder.setApi(wxApi)
        WeChatLoginHelper.setApi(wxApi)
    }

    /** Runs the main looper until [done], while the network answers on its own threads. */
    fun until(timeoutMs: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Navigates a route as the app does and gives the intent of the activity it started. */
    fun route(path: String, extras: Postcard.() -> Postcard = { this }): Intent {
        ARouter.getInstance().build(path).extras().navigation()
        return startedIntent()
    }

    fun startedIntent(): Intent {
        var intent: Intent? = null
        until { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    inline fun <reified A : Activity> open(intent: Intent): A {
        assertTrue(intent.component!!.className == A::class.java.name)
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    inline fun <reified T : View> View.all(): List<T> = views(this).filterIsInstance<T>()

    /** The shown views of the tree, in drawing order. */
    fun views(root: View): List<View> {
        val found = ArrayList<View>()
        fun walk(v: View) {
            if (v.isShown) found.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return found
    }

    fun View.text(text: String): TextView = all<TextView>().firstOrNull { it.text.toString() == text }
        .also { assertNotNull("no view shows \"$text\"", it) }!!

    /** A ButtonWithBlueBg by its word: its click area holds the text. */
    fun View.button(text: String): View = text(text).parent as View

    /** A tap as a finger does it: only on a view that is shown and enabled. */
    fun View.tap() {
        assertTrue(isShown && isEnabled)
        performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    val Activity.root: View get() = window.decorView
}
