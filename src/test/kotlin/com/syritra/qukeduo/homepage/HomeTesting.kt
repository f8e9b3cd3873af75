package com.syritra.qukeduo.homepage

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.beehive.initBeehiveLikeNApplication
import com.syritra.library.starpay.StarPay
import com.syritra.library.starpay.StarPayConfig
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.core.viewext.md5
import com.syritra.qukeduo.network.client.RetrofitClient
import io.reactivex.Scheduler
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.initNetworkLikeNApplication
import java.time.Duration

/** The first view under this one (itself included) whose text contains [text]. */
fun View.findText(text: String): TextView? {
    if (this is TextView && this.text.toString().contains(text)) return this
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findText(text)?.let { return it }
    return null
}

/** How many text views under this one show [text] (the pager keeps its neighbour pages too). */
fun View.countText(text: String): Int = when {
    this is TextView && this.text.contains(text) -> 1
    this is ViewGroup -> (0 until childCount).sumOf { getChildAt(it).countText(text) }
    else -> 0
}

/** Taps the text [text] the way a finger does: the nearest clickable view or list row under it. */
fun View.tapText(text: String) {
    var v: View = findText(text) ?: throw AssertionError("no \"$text\" shown")
    while (!v.isClickable) {
        val parent = v.parent as? View ?: throw AssertionError("\"$text\" does not react")
        if (parent is AdapterView<*>) {
            val position = parent.getPositionForView(v)
            parent.performItemClick(v, position, parent.getItemIdAtPosition(position))
            return
        }
        v = parent
    }
    v.performClick()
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

/**
 * Every cookie jar the network layer had at a test's start: NApplication's steps make a new one for
 * each test's Application, while repository objects keep the client (and jar) they were made with.
 */
private val jars = linkedSetOf<okhttp3.CookieJar>()

/** Signs the seeded user 10001 in through each of those jars (the login screen is part 7's). */
fun signInSeededUser() {
    val url = "${TestServer.start().baseUrl()}/login/loginByPassword?area=86&phone=13800000001&password=${"pass1234".md5()}"
    for (jar in jars) OkHttpClient.Builder().cookieJar(jar).build().newCall(Request.Builder().url(url).build()).execute().close()
}

/**
 * Answers reach the main thread 50 ms (of the looper's clock) late, as a phone's network does: the
 * pages lay out their tabs before the first answer binds them.
 */
private class NetworkPace(private val main: Scheduler) : Scheduler() {
    override fun createWorker(): Worker = object : Worker() {
        private val worker = main.createWorker()
        override fun schedule(run: Runnable, delay: Long, unit: TimeUnit): Disposable =
            worker.schedule(run, unit.toMillis(delay) + 50, TimeUnit.MILLISECONDS)
        override fun dispose() = worker.dispose()
        override fun isDisposed() = worker.isDisposed
    }
}

/** The start steps of NApplication these screens need, against the backend stand-in. */
fun startLikeNApplication() {
    val server = TestServer.start()
    System.setProperty("qkd.test_pay_host", server.baseUrl())
    val app = RuntimeEnvironment.getApplication()
    android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
    initBeehiveLikeNApplication(app)
    initNetworkLikeNApplication(app)
    jars += RetrofitClient.cookieJar
    StarPay.init(app, StarPayConfig.Builder().setToken("YOUR_WECHAT_APP_ID").build(), UrlConfig.isProductionEnvironment())
    ARouter.init(app)
    RxAndroidPlugins.setMainThreadSchedulerHandler { NetworkPace(AndroidSchedulers.from(Looper.getMainLooper())) }
}

/** Undoes what startLikeNApplication set for this process (tests of other parts share it). */
fun stopLikeNApplication() = RxAndroidPlugins.reset()

/** Starts the activity [launch] asks [host] to start, the way Android would. */
fun <T : android.app.Activity> startedActivity(host: android.app.Activity, type: Class<T>, launch: () -> Unit): T {
    launch()
    val intent = shadowOf(host).nextStartedActivity ?: throw AssertionError("nothing was started")
    org.junit.Assert.assertEquals(type.name, intent.component!!.className)
    return org.robolectric.Robolectric.buildActivity(type, intent).setup().get()
}
