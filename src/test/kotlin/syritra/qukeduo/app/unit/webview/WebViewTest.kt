/*
 * Tests the in-app browser. Each page is opened through the /app/pager/webview route, with
 * key_web_url and key_web_title, after a real password login against the course server, so a
 * SESSION cookie exists. The loading tests check the loaded URL and the loading dialog until
 * progress reaches 100. They also check the title, the user agent, and that the login's SESSION
 * cookie is in CookieManager for the page, the H5 host and the API host. The CookiesAtLoad shadow
 * shows that this cookie is already there by the first loadUrl. The other tests call the bridge
 * object through js() and check each effect: title bar, started intents, evaluated callbacks,
 * UserCache, a saved image, the clipboard and the loading dialog.
 */
package syritra.qukeduo.app.unit.webview

import android.content.ClipboardManager
import android.content.Context
import android.os.Environment
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.core.viewext.md5
import com.syritra.qukeduo.login.LoginRobot
import com.syritra.qukeduo.login.LoginRobot.all
import syritra.qukeduo.app.testing.open
import com.syritra.qukeduo.login.LoginRobot.root
import syritra.qukeduo.app.testing.route
import syritra.qukeduo.app.testing.startedIntent
import com.syritra.qukeduo.login.LoginRobot.tap
import com.syritra.qukeduo.login.LoginRobot.text
import com.syritra.qukeduo.login.LoginRobot.until
import com.syritra.qukeduo.login.api.LoginApi
import com.syritra.qukeduo.login.login.LoginActivity
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.UserAgentInterceptor
import com.syritra.qukeduo.storage.user.UserCache
import courseserver.CourseServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import syritra.qukeduo.app.testing.TestServer
import java.io.File

/**
 * The in-app browser opened by its route, and its JS bridge driven the way the page calls it
 * (Robolectric's WebView runs no page script).
 */
@RunWith(RobolectricTestRunner::class)
class WebViewTest {

    companion object {
        /**
         * Set in startServer so the tests can build page addresses on the server's baseUrl.
         */
        private lateinit var server: CourseServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = TestServer.start()
        }

        /** A 1x1 PNG, as a page hands its picture over. */
        private const val PICTURE = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="
    }

    @Before
    fun start() {
        LoginRobot.startLikeNApplication()
        // Logged in as the seeded user, through the app's own client and cookie jar.
        RetrofitClient.getService(LoginApi::class.java).loginByPassword("86", "13800000001", "pass1234".md5()).blockingFirst()
    }

    @After
    fun reset() {
        // Both are cleared so the next test's login starts with no earlier user or cookies.
        UserCache.clear()
        RetrofitClient.cookieJar.clear()
    }

    /**
     * By default the page is the server's /order page titled 我的订单; the route's extras carry the
     * address and the title bar text.
     */
    private fun page(url: String = server.baseUrl() + "/order", title: String = "我的订单") =
        open<WebViewActivity>(route("/app/pager/webview") { withString("key_web_url", url).withString("key_web_title", title) }).get()

    /**
     * single() fails the test if the activity holds no WebView or more than one.
     */
    private val WebViewActivity.web get() = root.all<WebView>().single()

    /** The JS bridge as the page reaches it: window.nativeJSBridge.callFromJS(method, params, callback). */
    private fun WebViewActivity.js(method: String, params: String? = null, callback: String? = null) {
        (shadowOf(web).getJavascriptInterface("nativeJSBridge") as JSCallNativeInterface).callFromJS(method, params, callback)
        until { true }
    }

    @Test
    fun pageLoadsWithTheSessionCookieAndTheAppUserAgent() {
        val url = server.baseUrl() + "/order"
        val page = page(url)
        // The activity loads exactly the address it was routed with.
        assertEquals(url, shadowOf(page.web).lastLoadedUrl)
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        // The page finishes loading (Robolectric's WebView loads nothing by itself).
        shadowOf(page.web).webChromeClient!!.onProgressChanged(page.web, 100)
        until { !loading.isShowing }
        assertEquals("我的订单", page.titleBar.titleText)
        assertEquals(UserAgentInterceptor.getUserAgent(), page.web.settings.userAgentString)
        // This is the SESSION value the login in start() stored in the app's persistent cookie
        // store; single() fails if there is none or several.
        val session = RetrofitClient.spCookie.loadAll().single { it.name() == "SESSION" }.value()
        // The cookie must be present for the page's own address and also for the H5 and API hosts,
        // so pages on any of them send the session.
        for (host in listOf(url, UrlConfig.h5Host, UrlConfig.apiHost)) {
            assertTrue(CookieManager.getInstance().getCookie(host).contains("SESSION=$session"))
        }
    }

    /** Notes the cookies the WebView holds for each address as it starts loading it. */
    @Implements(WebView::class)
    class CookiesAtLoad : ShadowWebView() {
        @Implementation
        override fun loadUrl(url: String) {
            // The cookie is read before super.loadUrl, so it shows what was set up before the
            // request, not anything loading adds later.
            loads += url to CookieManager.getInstance().getCookie(url)
            super.loadUrl(url)
        }

        companion object {
            /**
             * It is shared by every instance and outlives a test, so a test that reads it clears
             * it first.
             */
            val loads = mutableListOf<Pair<String, String?>>()
        }
    }

    @Test
    @Config(shadows = [CookiesAtLoad::class])
    fun firstRequestCarriesTheSessionCookie() {
        CookiesAtLoad.loads.clear()
        val url = server.baseUrl() + "/order"
        page(url)
        val session = RetrofitClient.spCookie.loadAll().single { it.name() == "SESSION" }.value()
        // Only the first load counts: the session has to be in place before the first request goes
        // out.
        val (loaded, cookie) = CookiesAtLoad.loads.first()
        assertEquals(url, loaded)
        assertTrue(cookie.orEmpty().contains("SESSION=$session"))
    }

    @Test
    fun navigationMethods() {
        val page = page()
        page.js("requestSetTitle", """{"title":"课程表"}""")
        assertEquals("课程表", page.titleBar.titleText)
        // navigate takes a web_view scheme address with url and title query parameters. The intent
        // it opens carries them under the same extras the page itself was opened with.
        page.js("navigate", """{"url":"://web_view?url=${server.baseUrl()}/myCoupon&title=优惠券"}""")
        val opened = startedIntent()
        assertEquals(server.baseUrl() + "/myCoupon", opened.getStringExtra("key_web_url"))
        assertEquals("优惠券", opened.getStringExtra("key_web_title"))
        // With onBack registered as the back callback, a back press is handed to the page by
        // evaluating onBack().
        page.js("requestBack", null, "onBack")
        page.onBackPressed()
        assertEquals("onBack()", shadowOf(page.web).lastEvaluatedJavascript)
        page.js("requestClose")
        assertTrue(page.isFinishing)
    }

    @Test
    fun accountMethods() {
        val page = page()
        // The page's user is loaded from the server as it opens; the bridge answers with it.
        until { page.supportFragmentManager.fragments.filterIsInstance<WebViewFragment>().single().userInfo.contains("小明") }
        page.js("requestUserInfo", null, "onUser")
        // The callback is evaluated as a call to onUser with the user's data, which contains the
        // name.
        assertTrue(shadowOf(page.web).lastEvaluatedJavascript!!.let { it.startsWith("onUser(") && it.contains("小明") })
        page.js("requestBindPhoneSync", """{"phone":"13911112222"}""")
        assertEquals("13911112222", UserCache.phone)
        page.js("requestLogin", """{"type":2}""", "onLogin")
        assertEquals(LoginActivity::class.java.name, startedIntent().component!!.className)
    }

    @Test
    fun shareMethods() {
        // Saving the picture writes to external storage, so both storage permissions are granted
        // first.
        shadowOf(LoginRobot.app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val page = page()
        // savePhoto is the only platform and the data URL is shareImage. Setting this makes the
        // title bar's right area visible; tapping it opens the share sheet.
        page.js("requestSetNavShare", """{"platform":["savePhoto"],"type":"image","shareImage":"$PICTURE"}""")
        assertEquals(View.VISIBLE, page.titleBar.rightAreaVisibility)
        page.titleBar.onRightClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        // The sheet's rows are filled after it shows, so the test waits for any TextView before
        // looking up 保存.
        until { sheet.window!!.decorView.all<android.widget.TextView>().isNotEmpty() }
        (sheet.window!!.decorView.text("保存").parent as View).tap()
        // Blankj's ToastUtils shows a bare Toast with a view of its own: the text is in that view's message.
        until { ShadowToast.getLatestToast()?.view?.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString() == "图片已保存" }
        // The picture is written under the package name's images folder in external storage.
        // Exactly one non-empty file there shows that one image was saved.
        val images = File(Environment.getExternalStorageDirectory(), LoginRobot.app.packageName + "/images")
        assertTrue(images.listFiles()!!.single().length() > 0)
        page.js("requestHiddenNavShare")
        assertEquals(View.GONE, page.titleBar.rightAreaVisibility)
    }

    @Test
    fun copyAndLoadingMethods() {
        val page = page()
        page.js("requestCopy", """{"content":"qkd-123"}""")
        val clipboard = LoginRobot.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied content becomes the clipboard's primary clip, as its first item's text.
        assertEquals("qkd-123", clipboard.primaryClip!!.getItemAt(0).text.toString())
        page.js("requestShowLoading")
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        // The same dialog that requestShowLoading showed is closed again by requestHiddenLoading.
        page.js("requestHiddenLoading")
        assertTrue(!loading.isShowing)
    }
}
