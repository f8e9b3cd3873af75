/*
 * Exercises the platform side of the Flutter channels with no Dart runtime. Calls are injected
 * with dispatchFromDart on the cached engine's executor, as if Dart sent them. dartSide replaces
 * Dart's own handlers, recording what the platform sends and answering with a chosen reply. Each
 * test first repeats the application's start-up, including the engine pre-warm, so the cached
 * engine exists. call blocks until an Answer is filled, while send returns at once for channels
 * that answer late or never. Page hosts are built from intents taken off Robolectric's queue, and
 * uploads are checked by reading them back from the shared TestServer.
 */
package com.syritra.qukeduo.biz.flutter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.syritra.qukeduo.basebusiness.module.utils.ActivityTracker
import com.syritra.qukeduo.basebusiness.provider.flutter.IFlutterMethod
import com.syritra.qukeduo.basebusiness.router.FlutterRouter
import com.syritra.qukeduo.biz.flutter.engine.FlutterEngineManager
import com.syritra.qukeduo.share.dialog.SimpleShareDialog
import courseserver.CourseServer
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.startLikeNApplication
import java.io.File
import java.net.URL

/**
 * The Flutter bridge as the program joins it: the engine that the application pre-warms, the page
 * hosts that FlutterRouter opens, and each method channel driven the way the Dart side drives it.
 */
@RunWith(RobolectricTestRunner::class)
class FlutterBridgeTest {

    companion object {
        /**
         * Started once for the class and shared by every test; tests use its baseUrl to fetch back
         * what uploads stored.
         */
        private lateinit var server: CourseServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = TestServer.start()
        }
    }

    /** NApplication's start steps that the Flutter jobs rest on, in its order. */
    @Before
    fun start() {
        Utils.init(app)
        startLikeNApplication()
        ActivityTracker.register(app)
        // Must come before any channel call, because the dart getter looks up the engine under
        // my_engine_id.
        FlutterEngineManager.initEngine(app)
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Looked up on every use; if nothing is cached under that id, get yields null and the
     * dartExecutor access throws.
     */
    private val dart get() = FlutterEngineCache.getInstance().get("my_engine_id").dartExecutor

    /** Dart's answer to one call. */
    private class Answer : MethodChannel.Result {
        /**
         * Null until the platform answers, which is what call polls on; a call that is never
         * answered leaves it null, as the tracking tests check.
         */
        var kind: String? = null
        var value: Any? = null
        override fun success(result: Any?) = set("success", result)
        /**
         * Only the message is kept, so tests compare value with errorMessage; the code and details
         * are lost.
         */
        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) = set("error", errorMessage)
        override fun notImplemented() = set("notImplemented", null)
        private fun set(k: String, v: Any?) {
            kind = k
            value = v
        }
    }

    /** Sends the call as the Dart side would and waits for the platform's answer. */
    private fun call(channel: String, method: String, args: Any? = null): Answer {
        // idleUntil runs the loopers until the answer is set; tests use send alone where the
        // answer comes later or not at all.
        val answer = send(channel, method, args)
        idleUntil { answer.kind != null }
        return answer
    }

    private fun send(channel: String, method: String, args: Any? = null) =
        Answer().also { dart.dispatchFromDart(channel, MethodCall(method, args), it) }

    /** The calls the platform makes to Dart on channel, answered with reply. */
    private fun dartSide(channel: String, reply: (MethodCall) -> Any? = { null }): List<MethodCall> {
        // The list is live: the handler appends each call as it arrives, so tests read it after
        // acting. Registering replaces any handler the channel had, and every call is answered
        // with success(reply(call)), which is null by default.
        val calls = mutableListOf<MethodCall>()
        dart.setDartMessageHandler(channel) { call, result ->
            calls += call
            result.success(reply(call))
        }
        return calls
    }

    /**
     * Each read removes the intent from Robolectric's queue, so the next read sees the next start
     * or null.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    private fun openPage(intent: Intent) = Robolectric.buildActivity(QkdFlutterActivity::class.java, intent).setup().get()

    @Test
    fun routeOpensItsPageOnThePrewarmedEngine() {
        // Registered before routing so that the route the platform pushes on the navigation
        // channel is captured.
        val routes = dartSide("flutter/navigation")
        FlutterRouter.routeToPracticeRead(Robolectric.setupActivity(Activity::class.java), "11", "22")

        val intent = nextStarted()!!
        assertEquals(QkdFlutterActivity::class.java.name, intent.component!!.className)
        // single() also asserts that exactly one route was pushed; the route's query carries the
        // page arguments, here termId 11 and id 22, as a JSON string.
        val route = Uri.parse(routes.single().arguments as String)
        assertEquals("qkd://page/FollowRead", route.toString().substringBefore('?'))
        val json = JSONObject(route.getQueryParameter("jsonString")!!)
        assertEquals("11", json.getString("termId"))
        assertEquals("22", json.getString("id"))
    }

    @Test
    fun vodGuideScoreOpensTheTransparentHostOnlyWhenDartEnablesIt() {
        var enabled = false
        // The reply lambda reads enabled at each call, so setting it true below changes Dart's
        // answer without registering again.
        val asked = dartSide("native.page/guide_score") { enabled }
        val routes = dartSide("flutter/navigation")
        openPage(Intent(app, QkdFlutterActivity::class.java).putExtra("cached_engine_id", "my_engine_id"))
        val method = ARouter.getInstance().build("/flutter/provider/method").navigation() as IFlutterMethod

        method.callMethod<Any>("fetchVodGuideScore", Bundle().apply { putString("termId", "5") }, null)
        // Only termId was put in the Bundle, so liveId reaches Dart as null; with enabled false,
        // nothing is started.
        assertEquals(mapOf<String, String?>("termId" to "5", "liveId" to null), asked.single().arguments)
        assertNull(nextStarted())

        enabled = true
        method.callMethod<Any>("fetchVodGuideScore", Bundle().apply { putString("termId", "5") }, null)
        val intent = nextStarted()!!
        assertEquals(QkdTransparentFlutterActivity::class.java.name, intent.component!!.className)
        assertEquals("transparent", intent.getStringExtra("background_mode"))
        // Still single(), because the first, disabled call pushed no route.
        val route = Uri.parse(routes.single().arguments as String)
        assertEquals("qkd://page/guide/score", route.toString().substringBefore('?'))
        assertEquals("true", route.getQueryParameter("transparentMode"))
    }

    @Test
    fun guideScorePageOpensTheMarket() {
        FlutterRouter.routeToScoreGuide(Robolectric.setupActivity(Activity::class.java))
        // The transparent host is built from the intent the router started, so the guide_score
        // channel has a page to act on.
        Robolectric.buildActivity(QkdTransparentFlutterActivity::class.java, nextStarted()).setup()

        send("native.page/guide_score", "appScoring")
        // appScoring starts a view of the app's own store page, built from its package name.
        assertEquals("market://details?id=${app.packageName}", nextStarted()!!.dataString)
    }

    @Test
    fun networkChannelRequestsThroughTheAppsRetrofit() {
        // The body comes back as a JSON string under data, and code 0 marks success.
        val answer = call("native.util/network", "request", mapOf("url" to "/app/getConfig", "method" to "get"))
        assertEquals(0, JSONObject((answer.value as Map<*, *>)["data"] as String).getInt("code"))

        val missing = call("native.util/network", "requestDirect", mapOf("url" to "/no/such/path", "method" to "post"))
        // An unknown path is answered with an errorMessage naming 404, not with a channel error.
        assertTrue(((missing.value as Map<*, *>)["errorMessage"] as String).contains("404"))
        // A blank url is answered as notImplemented.
        assertEquals("notImplemented", call("native.util/network", "request", mapOf("url" to " ")).kind)

        val file = File(app.cacheDir, "note.txt").apply { writeText("uploaded by the app") }
        val url = call("native.util/network", "upload", mapOf("path" to file.path)).value as String
        // The url is passed as the assertion message so a failure shows it; only its path is used
        // to read the file back from the test server.
        assertTrue(url, url.startsWith("https://cdn.example/audio/") && url.endsWith(".txt"))
        assertEquals("uploaded by the app", URL(server.baseUrl() + Uri.parse(url).path).readText())
    }

    @Test
    fun uploadOfAMissingFileIsAnsweredWithError() {
        // Answer keeps only the error message, so this asserts that the message is the string
        // error.
        assertEquals("error", call("native.util/network", "upload", mapOf("path" to File(app.cacheDir, "gone.txt").path)).value)
    }

    @Test
    fun logAndTrackingCallsArePosted() {
        // The log client (a stand-in) writes one line per post, naming its log store.
        val posts = { store: String -> ShadowLog.getLogsForTag("SLS").count { it.msg.contains(store) } }
        // Counts are taken before acting, so the wait below is only for posts this test causes.
        val logs = posts("app_log")
        val events = posts("event-log")
        // The log call is answered at once with an empty string.
        assertEquals("", call("native.util/log", "error", mapOf("tag" to "page", "message" to "failed")).value)
        val track = send("native.util/buriedPoint", "clickElement", mapOf("elementId" to "e1", "pageId" to "p1"))
        idleUntil { posts("app_log") > logs && posts("event-log") > events }
        // clickElement is never answered; the post is its only result.
        assertNull(track.kind)
    }

    @Test
    fun aPageRatioSentAsADoubleIsTracked() {
        val events = { ShadowLog.getLogsForTag("SLS").count { it.msg.contains("event-log") } }
        val before = events()
        // A fractional ratio arrives as a Double; the call gets no answer, and the test passes
        // once an event-log post appears.
        val track = send("native.util/buriedPoint", "pageRatio", mapOf("pageId" to "p1", "ratio" to 0.5))
        assertNull(track.kind)
        idleUntil { events() > before }
    }

    @Test
    fun recordingIsUploadedWhileItGrowsAndScored() {
        val recorder = dartSide("qkd_audio_recorder")
        openPage(Intent(app, QkdFlutterActivity::class.java).putExtra("cached_engine_id", "my_engine_id"))

        // The pre-warmed engine has the generated plugins: the recorder, and the embedded-module bridge, which
        // stays empty in this app.
        assertEquals("notImplemented", call("native_app_bridging", "openLogin").kind)
        // start answers with the path of the file being written.
        val path = call("qkd_audio_recorder", "start").value as String
        // Sent before the file grows and not awaited, so the upload is pending while recording
        // goes on.
        val upload = send("native.page/ali_oss", "uploadAudio", path)
        // Waits until the file is over 6000 bytes before stopping.
        idleUntil { File(path).length() > 6_000 }
        call("qkd_audio_recorder", "stop")
        // stop reports completion to Dart with the same path.
        assertEquals(path, recorder.last { it.method == "onRecordComplete" }.arguments)
        send("native.page/ali_oss", "finishRecord")
        // The upload's answer is awaited only after finishRecord.
        idleUntil { upload.kind != null }

        val url = upload.value as String
        assertTrue(url, url.startsWith("https://cdn.app.example/audio/") && url.endsWith(".mp3"))
        val stored = URL(server.baseUrl() + Uri.parse(url).path).readBytes()
        // The stored bytes equal the whole final file, so the upload holds everything recorded
        // after it began.
        assertTrue(stored.contentEquals(File(path).readBytes()))

        val score = call("native.util/network", "getQkdScore", mapOf("audio" to url, "exampleSentence" to "How are you"))
        val data = JSONObject((score.value as Map<*, *>)["data"] as String).getJSONObject("data")
        // The score sits under data inside the data JSON string; the test server gives 0 here.
        assertEquals(0, data.getInt("score"))
    }

    @Test
    fun aSecondStopReportsNoSecondRecording() {
        val recorder = dartSide("qkd_audio_recorder")
        openPage(Intent(app, QkdFlutterActivity::class.java).putExtra("cached_engine_id", "my_engine_id"))

        call("qkd_audio_recorder", "start")
        call("qkd_audio_recorder", "stop")
        call("qkd_audio_recorder", "stop")
        // Idled so that anything the second stop might post has run before counting.
        shadowOf(Looper.getMainLooper()).idle()
        // Only the first stop completes a recording.
        assertEquals(1, recorder.count { it.method == "onRecordComplete" })
    }

    @Test
    fun shareChannelShowsTheShareDialog() {
        openPage(Intent(app, QkdFlutterActivity::class.java).putExtra("cached_engine_id", "my_engine_id"))

        // A blank webUrl is refused with a toast.
        send("native.util/share", "web", mapOf("webUrl" to " ", "title" to "t"))
        assertEquals("跳转地址为空，分享失败", ShadowToast.getTextOfLatestToast())

        // Both URLs point at the test server.
        send("native.util/share", "web", mapOf("webUrl" to "${server.baseUrl()}/x", "title" to "t", "thumbUrl" to "${server.baseUrl()}/thumb.png"))
        assertTrue(ShadowDialog.getLatestDialog() is SimpleShareDialog)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
