/*
 * Checks two ways out of Flutter pages to native screens. After the application's start-up steps
 * and the engine pre-warm, a router opens the Flutter host and the test builds it from the started
 * intent. It then dispatches a call on a native channel as Dart would and reads the next started
 * activity. Answers to those calls are discarded; only the started intent's target and extras are
 * checked.
 */
package com.syritra.qukeduo.biz.flutter

import android.app.Activity
import com.blankj.utilcode.util.Utils
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.basebusiness.router.FlutterRouter
import com.syritra.qukeduo.biz.flutter.engine.FlutterEngineManager
import com.syritra.qukeduo.biz.vod.word.WordVodPlayActivity
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.startLikeNApplication
import syritra.qukeduo.app.unit.webview.WebViewActivity

/** The Flutter pages' ways out to native screens (the word video, the feedback page). */
@RunWith(RobolectricTestRunner::class)
class FlutterPageLinksTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // The returned server is not kept; these tests only need it running.
            TestServer.start()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** NApplication's start steps that these jobs rest on. */
    @Before
    fun start() {
        Utils.init(app)
        startLikeNApplication()
        FlutterEngineManager.initEngine(app)
    }

    private fun send(channel: String, method: String, args: Any? = null) {
        // Answers are dropped; the tests judge by what was started.
        val ignored = object : MethodChannel.Result {
            override fun success(result: Any?) {}
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}
            override fun notImplemented() {}
        }
        // initEngine must have cached the engine under this id, or the lookup yields null and the
        // call throws.
        FlutterEngineCache.getInstance().get("my_engine_id").dartExecutor.dispatchFromDart(channel, MethodCall(method, args), ignored)
    }

    private fun openFromRouter(host: Class<out Activity>) =
        Robolectric.buildActivity(host, shadowOf(app).nextStartedActivity).setup()

    @Test
    fun toolChannelOpensTheWordVideo() {
        FlutterRouter.routeToPracticeRead(Robolectric.setupActivity(Activity::class.java), "11", "22")
        openFromRouter(QkdFlutterActivity::class.java)

        // videoPlayer passes videoId through as an intent extra of the same name.
        send("native.util/tool", "videoPlayer", mapOf("videoId" to "v7"))
        val video = shadowOf(app).nextStartedActivity
        assertEquals(WordVodPlayActivity::class.java.name, video.component!!.className)
        assertEquals("v7", video.getStringExtra("videoId"))
    }

    @Test
    fun guideScorePageOpensFeedback() {
        FlutterRouter.routeToScoreGuide(Robolectric.setupActivity(Activity::class.java))
        openFromRouter(QkdTransparentFlutterActivity::class.java)

        send("native.page/guide_score", "feedBack")
        val feedback = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, feedback.component!!.className)
        // The feedback address is built from UrlConfig's API host.
        assertEquals("${UrlConfig.apiHost}/app/adviceFeedback", feedback.getStringExtra("key_web_url"))
    }
}
