/*
 * Robolectric tests of the Beehive analytics client, configured as NApplication configures it.
 * Before each test the client is initialised and its logger is switched on. Tracking results are
 * then checked by polling Robolectric's captured Beehive log for a success line. The tests cover
 * the use_app_time heartbeat's interval, its firing pattern, and its pause across the activity
 * lifecycle. They also cover screen and event tracking through BuriedPoint.
 */
package com.syritra.beehive

import android.app.Activity
import android.app.Application
import com.syritra.beehive.util.BeeLog
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** NApplication.initBeehive's call (a no-op once Beehive runs: it is one per process). */
fun initBeehiveLikeNApplication(app: Application): Beehive = Beehive.init(
    app,
    BeehiveConfig.Builder(app)
        .setDebugMode(false)
        .setAutoTrackScreen(false)
        .setHeartbeat(true, 120)
        .setProject("qkd")
        .putGlobalProperty("channel", "qq")
        .build()
)

/** Beehive's own log lines (BeeLog, turned on here) until one contains all of [parts]. */
fun awaitBeeLog(vararg parts: String): String? {
    // Polls 50 times with 100 ms between, giving tracking up to about five seconds to log its
    // result; null means no line matched in time.
    repeat(50) {
        ShadowLog.getLogsForTag("Beehive").map { it.msg }.firstOrNull { m -> parts.all { m.contains(it) } }
            ?.let { return it }
        Thread.sleep(100)
    }
    return null
}

@RunWith(RobolectricTestRunner::class)
class BeehiveTest {

    @Before
    fun start() {
        initBeehiveLikeNApplication(RuntimeEnvironment.getApplication())
        BeeLog.getInstance().setEnable(true)
    }

    @Test
    fun heartbeatEventsGoToTheEventLogStore() {
        // use_app_time is the timer set up by setHeartbeat(true, 120), whose 120 is kept as
        // interval_time.
        val useAppTime = Beehive.getTimedEvents()["use_app_time"]!!
        assertEquals(120, useAppTime.params["interval_time"])
        // The same timer and path with a one-second interval, so the test need not wait two minutes.
        Beehive.getInstance().startTimedEvent("test_beat", mutableMapOf<String, Any>("k" to "v"), 1)
        try {
            val sent = awaitBeeLog("track result success", "\"event_name\":\"test_beat\"")
            // The channel global property and the project from the config must both appear in the
            // sent event.
            assertTrue(sent!!.contains("\"channel\":\"qq\""))
            assertTrue(sent.contains("\"project\":\"qkd\""))
        } finally {
            Beehive.getInstance().cancelTimedEvent("test_beat")
        }
    }

    @Test
    fun heartbeatFiresOnceEachIntervalAndNotWhilePaused() {
        val event = HeartbeatEvent.create("use_app_time", HashMap(), 3)
        // With an interval of 3, shouldFire answers true on every third call, here calls 3 and 6.
        assertEquals(listOf(false, false, true, false, false, true), (1..6).map { event.shouldFire() })
        event.nextHeartbeat()
        assertEquals(2, event.params["heartbeat_id"])
        event.setEnabled(false)
        assertFalse((1..5).any { event.shouldFire() })
    }

    @Test
    fun usageTimePausesInTheBackgroundAndResumesInTheForeground() {
        val useAppTime = Beehive.getTimedEvents()["use_app_time"]!!
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(useAppTime.isEnabled)
        // Pausing and stopping the one activity sends the app to the background, which disables
        // the timer.
        screen.pause().stop()
        assertFalse(useAppTime.isEnabled)
        screen.start().resume()
        assertTrue(useAppTime.isEnabled)
    }

    @Test
    fun screenViewIsTrackedWithItsPage() {
        BuriedPoint.trackScreenView("personal_home")
        val sent = awaitBeeLog("track result success", "screen_view_qkd")
        assertTrue(sent!!.contains("personal_home"))
    }

    @Test
    fun eventWithoutNameIsDropped() {
        BuriedPoint.trackEvent("", mapOf("a" to 1))
        BuriedPoint.trackEvent("click_banner", mapOf("a" to 1))
        awaitBeeLog("track result success", "click_banner")!!
        // click_banner's success line shows tracking ran, while the empty-named event left no
        // logged event.
        assertFalse(ShadowLog.getLogsForTag("Beehive").any { it.msg.contains("\"event_name\":\"\"") })
    }
}
