package com.syritra.qukeduo.biz.personal

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.syritra.beehive.initBeehiveLikeNApplication
import com.syritra.qukeduo.basebusiness.config.OssManager
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.core.viewext.md5
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.storage.bean.User
import com.syritra.qukeduo.storage.user.UserCache
import io.reactivex.Observable
import okhttp3.ResponseBody
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url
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

interface ServerCalls {
    @GET("/login/loginByPassword")
    fun login(@Query("area") area: String, @Query("phone") phone: String,
              @Query("password") password: String): Observable<ResponseBody>

    @GET
    fun get(@Url url: String): Observable<ResponseBody>
}

/** The data of a GET answered by the server, as JSON, through the app's session. */
fun serverData(path: String) = JsonParser.parseString(
    RetrofitClient.getService(ServerCalls::class.java).get(path).blockingFirst().string()
).asJsonObject.get("data")

/** Signs the seeded user 10001 in and caches the user, as the login screen (part 7) does. */
fun signInSeededUser() {
    val body = RetrofitClient.getService(ServerCalls::class.java)
        .login("86", "13800000001", "pass1234".md5()).blockingFirst().string()
    val user = JsonParser.parseString(body).asJsonObject.getAsJsonObject("data").getAsJsonObject("user")
    UserCache.saveUser(Gson().fromJson(user, User::class.java))
}

/** The start steps of NApplication that these screens need (TEMPORARY until NApplication runs). */
fun startLikeNApplication() {
    val app = RuntimeEnvironment.getApplication()
    initBeehiveLikeNApplication(app)
    initNetworkLikeNApplication(app)
    ARouter.init(app)
    // OssManager's endpoint and stsUrl keep the first class's server (each class has its own); for an
    // IP endpoint the SDK sends the Host header it is given
    val conf = ClientConfiguration().apply { ipWithHeader = java.net.URI(UrlConfig.apiHost).authority }
    OssManager.oss = OSSClient(app, UrlConfig.apiHost, OSSAuthCredentialsProvider(UrlConfig.apiHost + "/oss/sts"), conf)
}
