package com.syritra.qukeduo.homepage

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.beehive.initBeehiveLikeNApplication
import com.syritra.library.starpay.StarPay
import com.syritra.library.starpay.StarPayConfig
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.core.viewext.md5
import com.syritra.qukeduo.network.client.RetrofitClient
import io.reactivex.Observable
import okhttp3.ResponseBody
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.http.GET
import retrofit2.http.Query
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.initNetworkLikeNApplication
import java.time.Duration

/** The first view under this one (itself included) whose text contains [text]. */
fun View.findText(text: String): TextView? {
    if (this is TextView && this.text.toString().contains(text)) return this
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findText(text)?.let { return it }
    return null
}

/** Runs the main looper (and its clock) until [done] holds; network answers come from other threads. */
fun idleUntil(what: String, timeoutMs: Long = 15_000, done: () -> Boolean) {
    val until = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        if (System.currentTimeMillis() > until) throw AssertionError("timed out waiting for $what")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(10)
    }
}

private interface Login {
    @GET("/login/loginByPassword")
    fun login(@Query("area") area: String, @Query("phone") phone: String, @Query("password") password: String): Observable<ResponseBody>
}

/** Signs the seeded user 10001 in through the app's cookie jar (the login screen is part 7's). */
fun signInSeededUser() {
    RetrofitClient.getService(Login::class.java).login("86", "13800000001", "pass1234".md5()).blockingFirst()
}

/** The start steps of NApplication these screens need, against the backend stand-in. */
fun startLikeNApplication() {
    val server = TestServer.start()
    System.setProperty("qkd.test_pay_host", server.baseUrl())
    val app = RuntimeEnvironment.getApplication()
    initBeehiveLikeNApplication(app)
    initNetworkLikeNApplication(app)
    StarPay.init(app, StarPayConfig.Builder().setToken("YOUR_WECHAT_APP_ID").build(), UrlConfig.isProductionEnvironment())
    ARouter.init(app)
}

/** Starts the activity [launch] asks [host] to start, the way Android would. */
fun <T : android.app.Activity> startedActivity(host: android.app.Activity, type: Class<T>, launch: () -> Unit): T {
    launch()
    val intent = shadowOf(host).nextStartedActivity ?: throw AssertionError("nothing was started")
    org.junit.Assert.assertEquals(type.name, intent.component!!.className)
    return org.robolectric.Robolectric.buildActivity(type, intent).setup().get()
}
