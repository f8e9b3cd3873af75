/*
 * Runs the Flutter module's native bridge inside a host Application with another package name and
 * its own version, against a CourseServer started once for the class. Each test builds a
 * FlutterEngine on that host and registers the generated plugins. It then sends method calls
 * straight into the engine's dispatcher as if Dart had made them, reading back the result, the
 * error message or the not-implemented mark.
 */
package com.syritra.inc.qkd.native_app_bridging

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import com.blankj.utilcode.util.Utils
import com.syritra.inc.qkd.native_app_bridging.login.FlutterLoginActivity
import com.syritra.qukeduo.storage.user.UserCache
import courseserver.CourseServer
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/**
 * The embedded-module bridge as another app that embeds the Flutter module runs it: the host's
 * engine registers the generated plugins, and NativeAppBridgingPlugin brings its own plugins in.
 */
@RunWith(RobolectricTestRunner::class)
class EmbeddedModuleTest {

    companion object {
        private lateinit var server: CourseServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = TestServer.start()
        }
    }

    /** The embedding app: any package but this app's. */
    private class HostApp(base: Context) : Application() {
        init {
            // The Robolectric application as base context supplies resources and a package
            // manager, while getPackageName reports the host's name.
            attachBaseContext(base)
        }

        override fun getPackageName() = "com.example.embedding.host"
    }

    private lateinit var engine: FlutterEngine

    @Before
    fun embedModule() {
        val host = HostApp(RuntimeEnvironment.getApplication())
        // Registers the overridden package with version 2.0 in Robolectric's package manager, so
        // it can be looked up by name like an installed app.
        shadowOf(host.packageManager).installPackage(PackageInfo().apply {
            packageName = host.packageName
            versionName = "2.0"
        })
        // Utils.getApp() now returns the host; leaveHost restores the Robolectric application
        // after each test.
        Utils.init(host)
        engine = FlutterEngine(host)
        engine.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
        GeneratedPluginRegistrant.registerWith(engine)
    }

    @After
    fun leaveHost() = Utils.init(RuntimeEnvironment.getApplication())

    private fun call(channel: String, method: String, args: Any?): Array<Any?> {
        val answer = arrayOfNulls<Any?>(2)
        // answer[0] records which kind of reply arrived and answer[1] its value or message.
        engine.dartExecutor.dispatchFromDart(channel, MethodCall(method, args), object : MethodChannel.Result {
            override fun success(result: Any?) { answer[0] = "success"; answer[1] = result }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) { answer[0] = "error"; answer[1] = errorMessage }
            override fun notImplemented() { answer[0] = "notImplemented" }
        })
        // Replies can be posted to the main looper, so it is idled every 20 ms for up to 15 s; if
        // nothing arrives answer[0] stays null.
        val end = System.currentTimeMillis() + 15_000
        while (answer[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return answer
    }

    @Test
    fun bridgeChannelsAnswerInTheHost() {
        val answer = call("native.util/network", "request", mapOf("url" to "${server.baseUrl()}/app/getConfig"))
        assertEquals(0, JSONObject((answer[1] as Map<*, *>)["data"] as String).getInt("code"))
        assertEquals("notImplemented", call("native.util/network", "request", mapOf("url" to ""))[0])
        assertEquals("", call("native.util/log", "error", mapOf("tag" to "host", "message" to "failed"))[1])
    }

    @Test
    fun uploadOfAFileThatIsNotThereIsAnswered() {
        // The second slot is compared, so the reply's value or message must be the text error.
        assertEquals("error", call("native.util/network", "upload", mapOf("path" to "/no/such/recording.mp3"))[1])
    }

    @Test
    fun loginChannelOpensTheLoginPageWhichLogsOut() {
        // The activity takes its engine from FlutterEngineCache by the cached_engine_id extra, so
        // the host engine is cached first.
        FlutterEngineCache.getInstance().put("host_engine", engine)
        val page = Robolectric.buildActivity(FlutterActivity::class.java,
            Intent().putExtra("cached_engine_id", "host_engine")).setup().get()
        call("native_app_bridging", "openLogin", null)
        val intent = shadowOf(page).nextStartedActivity
        assertEquals(FlutterLoginActivity::class.java.name, intent.component!!.className)

        UserCache.nickName = "Ann"
        // The intent the channel started launches the login page, which shows the stored nickname
        // in a disabled field.
        val login = Robolectric.buildActivity(FlutterLoginActivity::class.java, intent).setup().get()
        val name = login.findViewById<EditText>(R.id.edit_uname)
        assertEquals("Ann", name.text.toString())
        assertFalse(name.isEnabled)
        login.findViewById<Button>(R.id.btn_login).performClick()
        assertTrue(UserCache.nickName.isNullOrEmpty())
        assertTrue(login.isFinishing)
    }
}
