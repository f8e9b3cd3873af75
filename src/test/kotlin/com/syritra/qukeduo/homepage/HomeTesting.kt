package com.syritra.qukeduo.homepage

import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.syritra.library.starpay.StarPay
import com.syritra.library.starpay.StarPayConfig
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import io.reactivex.Scheduler
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.all
import syritra.qukeduo.app.testing.findText

/** How many text views under this one show [text] (the pager keeps its neighbour pages too). */
fun View.countText(text: String): Int = all(this).count { it is TextView && it.text.contains(text) }

/** Taps the text [text] the way a finger does: the nearest clickable view or list row under it. */
fun View.tapText(text: String) {
    var v: View = findText(text, exact = false) ?: throw AssertionError("no \"$text\" shown")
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
    syritra.qukeduo.app.testing.startLikeNApplication()
    StarPay.init(app, StarPayConfig.Builder().setToken("YOUR_WECHAT_APP_ID").build(), UrlConfig.isProductionEnvironment())
    RxAndroidPlugins.setMainThreadSchedulerHandler { NetworkPace(AndroidSchedulers.from(Looper.getMainLooper())) }
}

/** Undoes what startLikeNApplication set for this process (tests of other screens share it). */
fun stopLikeNApplication() = RxAndroidPlugins.reset()

/** Starts the activity [launch] asks [host] to start, the way Android would. */
fun <T : android.app.Activity> startedActivity(host: android.app.Activity, type: Class<T>, launch: () -> Unit): T {
    launch()
    val intent = shadowOf(host).nextStartedActivity ?: throw AssertionError("nothing was started")
    org.junit.Assert.assertEquals(type.name, intent.component!!.className)
    return org.robolectric.Robolectric.buildActivity(type, intent).setup().get()
}
