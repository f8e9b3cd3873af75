package com.syritra.qukeduo.login

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.syritra.qukeduo.dialog.login.mvp.WeChatLoginHelper
import com.syritra.qukeduo.share.WxApiHolder
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.views

/** What the login, share, link and webview tests do as a user and as the program's own joining does. */
object LoginRobot {

    val app get() = RuntimeEnvironment.getApplication()

    /** What a test needs on top of NApplication's start for each test's Application: the shared start steps, the WeChat API. */
    fun startLikeNApplication() {
        syritra.qukeduo.app.testing.startLikeNApplication()
        val wxApi = WXAPIFactory.createWXAPI(app, "YOUR_WECHAT_APP_ID", true)
        wxApi.registerApp("YOUR_WECHAT_APP_ID")
        WxApiHolder.setApi(wxApi)
        WeChatLoginHelper.setApi(wxApi)
    }

    /** The shared wait, under the name WebViewTest imports. */
    fun until(done: () -> Boolean) = idleUntil(done = done)

    inline fun <reified T : View> View.all(): List<T> = views(this).filterIsInstance<T>()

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
