package com.syritra.qukeduo.downloader

import android.os.Environment
import android.os.Looper
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.network.client.RetrofitClient
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.litepal.LitePal
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import syritra.qukeduo.app.testing.initNetworkLikeNApplication

/** What the download tests do as a user, and the start steps the downloads rest on. */
object DownloadRobot {

    val app get() = RuntimeEnvironment.getApplication()

    /** TEMPORARY, until NApplication is in the build: its start steps the downloads rest on. */
    fun startLikeNApplication() {
        initNetworkLikeNApplication(app)
        LitePal.initialize(app)
        // A device whose card is mounted, with 1 GB of its 2 GB free.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2 * 262_144, 262_144, 262_144)
    }

    /** Logs a user of the server's data in, through the cookie jar the app's requests carry. */
    fun login(phone: String = "13800000001", password: String = "pass1234") {
        val body = FormBody.Builder().add("area", "86").add("phone", phone).add("password", password).build()
        OkHttpClient.Builder().cookieJar(RetrofitClient.cookieJar).build()
            .newCall(Request.Builder().url(UrlConfig.apiHost + "login/loginByPassword").post(body).build())
            .execute().use { assertEquals(200, it.code()) }
    }

    /** The JSON data of a GET to the server, as the logged-in user. */
    fun get(path: String): JsonObject =
        OkHttpClient.Builder().cookieJar(RetrofitClient.cookieJar).build()
            .newCall(Request.Builder().url(UrlConfig.apiHost + path).build()).execute().use {
                JsonParser.parseString(it.body()!!.string()).asJsonObject.getAsJsonObject("data")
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
}
