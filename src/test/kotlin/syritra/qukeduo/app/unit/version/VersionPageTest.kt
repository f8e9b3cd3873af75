/*
 * Checks the version page given the UpdateRespond that Gson parses from serverData's text for
 * /app/getConfig, passed as MainActivity would pass it. One test long-presses the 当前版本 row to show
 * the 调试工具 row. It follows that row to UserDebugActivity and then taps its 本地日志 row, expecting
 * logcat output to be switched on and LogFiltersActivity to start. The other test clicks the row
 * showing the latest version, 1.8.0, and expects nothing to start.
 */
package syritra.qukeduo.app.unit.version

import android.content.Intent
import android.view.View
import com.google.gson.Gson
import syritra.qukeduo.app.testing.findText
import syritra.qukeduo.app.testing.idleUntil
import com.syritra.qukeduo.biz.personal.serverData
import syritra.qukeduo.app.testing.startLikeNApplication
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.update.data.UpdateRespond
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.unit.test.LogFiltersActivity
import syritra.qukeduo.app.unit.test.UserDebugActivity

/** The version page with /app/getConfig's answer, and the hidden debug entry behind a long press. */
@RunWith(RobolectricTestRunner::class)
class VersionPageTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    @Before
    fun setUp() {
        startLikeNApplication()
        // Every test starts with logcat off, so the check that 本地日志 turns it on cannot pass on a
        // leftover setting.
        Logger.setLogcatEnabled(false)
    }

    /** Opened as MainActivity's version click opens it, with the update answer as the extra. */
    private fun open() = Robolectric.buildActivity(VersionManagerActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), VersionManagerActivity::class.java).putExtra("key_update_respond",
            Gson().fromJson(serverData("/app/getConfig"), UpdateRespond::class.java))).setup().get()

    @Test
    fun longPressRevealsTheDebugToolsWhichLeadToTheLogFilters() {
        val page = open()
        val root = page.window.decorView
        // Visibility is checked on the label's parent, the whole row. Hiding a row leaves the
        // label's own visibility unchanged.
        assertEquals(View.GONE, (root.findText("调试工具")!!.parent as View).visibility)
        (root.findText("当前版本")!!.parent as View).performLongClick()
        val debugRow = root.findText("调试工具")!!.parent as View
        assertEquals(View.VISIBLE, debugRow.visibility)
        debugRow.performClick()
        val started = shadowOf(page).nextStartedActivity
        assertEquals(UserDebugActivity::class.java.name, started.component!!.className)
        // Robolectric starts nothing by itself, so the recorded intent is used to build the debug
        // screen.
        val debug = Robolectric.buildActivity(UserDebugActivity::class.java, started).setup().get()
        idleUntil { debug.window.decorView.findText("本地日志") != null }
        debug.window.decorView.findText("本地日志")!!.performClick()
        assertTrue(Logger.isLogcatEnabled())
        assertEquals(LogFiltersActivity::class.java.name, shadowOf(debug).nextStartedActivity.component!!.className)
    }

    @Test
    fun latestVersionNotAboveTheAppsOwnOffersNoDownload() {
        val page = open()
        val root = page.window.decorView
        // 1.8.0 is the latest version in the parsed answer. Clicking its row must start nothing,
        // so nextStartedActivity stays null.
        val latest = root.findText("1.8.0")!!
        (latest.parent as View).performClick()
        assertNull(shadowOf(page).nextStartedActivity)
    }
}
