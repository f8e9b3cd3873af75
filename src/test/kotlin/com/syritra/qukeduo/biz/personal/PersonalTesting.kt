package com.syritra.qukeduo.biz.personal

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.beehive.initBeehiveLikeNApplication
import com.syritra.qukeduo.network.client.RetrofitClient
import io.reactivex.Observable
import okhttp3.ResponseBody
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.http.GET
import retrofit2.http.Query
import syritra.qukeduo.app.testing.initNetworkLikeNApplication

/** The first view under this one (itself included) that shows exactly [text]. */
fun View.findText(text: String): TextView? {
    if (this is TextView && this.text.toString() == text) return this
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findText(text)?.let { return it }
    return null
}

/** Runs the main looper until [done] holds (network answers arrive from other threads). */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val until = System.currentTimeMillis() + timeoutMs
    while (!done() && System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

private interface Login {
    @GET("/login/loginByPassword")
    fun login(@Query("area") area: String, @Query("phone") phone: String,
              @Query("password") password: String): Observable<ResponseBody>
}

/** Signs the seeded user 10001 in through the app's cookie jar (the login screen is part 7's). */
fun signInSeededUser() {
    RetrofitClient.getService(Login::class.java).login("86", "13800000001", "pass1234").blockingFirst()
}

/** The start steps of NApplication that these screens need (TEMPORARY until NApplication runs). */
fun startLikeNApplication() {
    val app = RuntimeEnvironment.getApplication()
    initBeehiveLikeNApplication(app)
    initNetworkLikeNApplication(app)
    ARouter.init(app)
}
