/*
 * Exercises the push module against this class's test server. It covers JPush registration,
 * notification taps from the JPush and Huawei channels, a push without extras, and a Huawei token.
 * Each tap goes through NotificationPendingActivity, which openPending creates and expects to
 * finish at once. The activity it starts next, if any, is what the test checks, and the tapped
 * link is read back from LinkStore.
 */
package syritra.qukeduo.app.push

import android.content.Intent
import android.net.Uri
import android.os.Looper
import cn.jpush.android.api.JPushInterface
import com.syritra.qkd.push.activity.NotificationPendingActivity
import com.syritra.qkd.push.service.MyHmsService
import com.syritra.qkd.push.service.PushService
import com.syritra.qukeduo.link.live.LinkStore
import com.syritra.qukeduo.storage.CacheManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.unit.main.MainActivity

@RunWith(RobolectricTestRunner::class)
class PushTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    /**
     * Read on each use, since Robolectric makes a new Application for every test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** What the tapped notification hands on: the activity it starts, after the trampoline ran. */
    private fun openPending(intent: Intent): Intent? {
        // Only create() runs: the trampoline is expected to do its work and finish inside
        // onCreate.
        val pending = Robolectric.buildActivity(NotificationPendingActivity::class.java, intent).create()
        assertTrue(pending.get().isFinishing)
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun registrationIdIsUploadedAndCached() {
        // The app's start is expected to have started PushService already; this takes that
        // recorded start off the queue.
        assertEquals(PushService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        JPushInterface.register("reg-upload-1")
        // Polls because the cached token may be written after register returns.
        idleUntil { CacheManager.getString("jpush_token", "") == "reg-upload-1" }
        assertEquals("reg-upload-1", CacheManager.getString("jpush_token", ""))
    }

    @Test
    fun tappedNotificationStoresItsLinkAndOpensMain() {
        val link = "qkd://native/home/term_detail?termId=1"
        JPushInterface.openNotification("m1", "开课提醒", "课程即将开始", """{"messageId":"m1","url":"$link"}""")
        // Runs the queued main-looper tasks so that handling the opened notification can start the
        // trampoline.
        shadowOf(Looper.getMainLooper()).idle()
        val pending = shadowOf(app).nextStartedActivity
        assertEquals(NotificationPendingActivity::class.java.name, pending.component!!.className)
        val main = openPending(pending)
        assertEquals(MainActivity::class.java.name, main!!.component!!.className)
        assertEquals(link, LinkStore.storedLink)
    }

    @Test
    fun huaweiChannelTapIsParsedFromTheIntentData() {
        val link = "qkd://native/home/term_detail?termId=2"
        // On this channel the JSON arrives as the intent's data URI instead of an extra, with the
        // link nested under n_extras.
        val payload = """{"msg_id":"m2","rom_type":2,"n_title":"t","n_content":"c","n_extras":{"messageId":"m2","url":"$link"}}"""
        val main = openPending(Intent(app, NotificationPendingActivity::class.java).setData(Uri.parse(payload)))
        assertEquals(MainActivity::class.java.name, main!!.component!!.className)
        assertEquals(link, LinkStore.storedLink)
    }

    @Test
    fun pushWithoutExtrasOpensNothing() {
        // The message has no n_extras, so it carries no link; nothing is started and openPending
        // returns null.
        val intent = Intent(app, NotificationPendingActivity::class.java)
            .putExtra("JMessageExtra", """{"msg_id":"m3","rom_type":4,"n_title":"t","n_content":"c"}""")
        assertNull(openPending(intent))
    }

    @Test
    fun huaweiTokenReachesTheReceiverAsVendorToken() {
        Robolectric.buildService(MyHmsService::class.java).create().get().onNewToken("hw-token-1")
        shadowOf(Looper.getMainLooper()).idle()
        // The token appears only in the qkd_push log; the match is on the message's end because
        // text comes before it.
        assertTrue(ShadowLog.getLogsForTag("qkd_push").any { it.msg.endsWith("获取到 huawei 的token:hw-token-1") })
    }
}
