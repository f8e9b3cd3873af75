/*
 * Checks that an exception reported through ErrorReporter reaches the app_log store, after the
 * same start-up steps the application runs. The payload is a JSON object holding the exception's
 * message and its whole stack as one string. The test then waits on a latch that either callback
 * releases.
 */
package com.syritra.qukeduo.basebusiness.report

import com.google.gson.Gson
import com.syritra.beehive.initBeehiveLikeNApplication
import com.syritra.qukeduo.log.callback.LogCallback
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ErrorReportTest {

    /** What NApplication's main-loop catcher sends for an escaped Throwable. */
    @Test
    fun mainLoopErrorIsPostedToTheAppLogStore() {
        val app = RuntimeEnvironment.getApplication()
        initBeehiveLikeNApplication(app)
        ErrorReporter.instance.init(false)
        // Both callbacks count this down, so the await only proves that an answer came; ok tells
        // success from failure.
        val done = CountDownLatch(1)
        var ok = false
        val e = IllegalStateException("boom")
        ErrorReporter.instance.report(
            "exception", "主线程异常信息",
            Gson().toJson(mapOf("message" to e.message, "stack" to e.stackTrace.contentToString())),
            object : LogCallback {
                override fun onFailure() = done.countDown()
                override fun onSuccess() { ok = true; done.countDown() }
            },
            app
        )
        // await returns false after five seconds with no callback, so the test fails instead of
        // hanging.
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertTrue(ok)
        // A line under the SLS tag ending in the store name and a count of one shows that a single
        // post went out.
        assertTrue(ShadowLog.getLogsForTag("SLS").any { it.msg.endsWith("qkd/app_log: 1 log(s)") })
    }
}
