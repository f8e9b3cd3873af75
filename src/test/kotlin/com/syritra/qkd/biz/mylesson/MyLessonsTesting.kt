package com.syritra.qkd.biz.mylesson

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.beehive.initBeehiveLikeNApplication
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.core.viewext.md5
import com.syritra.qukeduo.network.client.RetrofitClient
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import syritra.qukeduo.app.testing.initNetworkLikeNApplication

/** The app's start steps these screens need, and a session of the server's user 10001 in the cookie jar. */
fun startAppLoggedIn() {
    val app = RuntimeEnvironment.getApplication()
    initNetworkLikeNApplication(app)
    initBeehiveLikeNApplication(app)
    ARouter.init(app)
    val body = FormBody.Builder().add("area", "86").add("phone", "13800000001").add("password", "pass1234".md5()).build()
    OkHttpClient.Builder().cookieJar(RetrofitClient.cookieJar).build()
        .newCall(Request.Builder().url(UrlConfig.apiHost + "login/loginByPassword").post(body).build()).execute().use { assertEquals(200, it.code()) }
}

/** Runs the main looper until [done] holds (requests answer on other threads). */
fun waitFor(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}

/** The texts of the shown views under [view]. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString().trim())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** [view] and the views under it, in layout order. */
fun all(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()
