package com.syritra.qukeduo.biz.vod

import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.basebusiness.module.utils.ActivityTracker
import com.syritra.qukeduo.network.client.RetrofitClient
import okhttp3.FormBody
import org.litepal.LitePal
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

/** What the replay and lesson-video tests do as a user, and as the program joins its pages. */
object VodRobot {

    /*
     * OWN_PROCESS: each test class names a package of its own (one that holds no class) in its
     * @Config, so Robolectric gives it a sandbox of its own, as a fresh start of the app has. The
     * app's objects (LessonApi, VodRepository, ...) build their Retrofit service once, with the
     * cookie jar and server address of that moment; shared with other classes, they would still
     * talk to an earlier class's server, without this class's login.
     */

    val app get() = RuntimeEnvironment.getApplication()

    /** NApplication's start steps these pages rest on. */
    fun startLikeNApplication() {
        syritra.qukeduo.app.testing.startLikeNApplication()
        LitePal.initialize(app)
        // Its count of started activities is static too: the earlier tests' pages are gone.
        ActivityTracker::class.java.getDeclaredField("activeCount").apply { isAccessible = true }.setInt(ActivityTracker, 0)
        ActivityTracker.register(app)
        // On Wi-Fi the pages play without asking about mobile data.
        val net = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
    }

    /** Lets the main looper's clock run on, as a video plays. */
    fun play(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** An answer of the server's API for the logged-in user, as JSON text. */
    fun api(pathAndQuery: String): String =
        OkHttpClient.Builder().cookieJar(RetrofitClient.cookieJar).build()
            .newCall(Request.Builder().url(UrlConfig.apiHost + pathAndQuery).build()).execute().use { it.body()!!.string() }

    /** A form POST to the server's API for the logged-in user. */
    fun post(path: String, vararg fields: Pair<String, String>) {
        val body = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        OkHttpClient.Builder().cookieJar(RetrofitClient.cookieJar).build()
            .newCall(Request.Builder().url(UrlConfig.apiHost + path).post(body).build()).execute().close()
    }
}
