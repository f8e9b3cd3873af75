/*
 * Checks the update flow against this class's test server. respond builds an UpdateRespond whose
 * APK URL points at that server. openDialog calls UpdateManager.download, takes the UIActivity
 * launch it records, and builds that activity. The tests then inspect the latest dialog it shows.
 * The forced case checks hidden buttons, cancelability and a back press; the optional case clicks
 * the update button and waits for the APK to appear in the library's cache folder.
 */
package com.syritra.qukeduo.update

import android.app.Activity
import android.view.View
import com.allenliu.versionchecklib.v2.ui.UIActivity
import syritra.qukeduo.app.testing.findText
import syritra.qukeduo.app.testing.idleUntil
import com.syritra.qukeduo.update.data.UpdateRespond
import com.syritra.qukeduo.update.manager.UpdateManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import syritra.qukeduo.app.testing.TestServer
import java.io.File

/**
 * The update dialog that UpdateManager.download opens: a forced update offers no way out but the
 * download; an optional one downloads the file from the given URL into the app's cache.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateDialogTest {
    companion object {
        /**
         * Runs before Robolectric creates the Application, so the app's test-host settings already
         * point at this class's server.
         */
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    /**
     * The force flag sets the second argument, and its negation sets the sixth; the other values
     * are fixed for both tests.
     */
    private fun respond(force: Boolean) = UpdateRespond(
        TestServer.start().baseUrl() + "/media/app/course-app-1.8.0.apk", force, "1.19.0", true,
        72, !force, false, "新版本说明", true
    )

    /** Runs UpdateManager.download from an activity and opens the screen it starts. */
    private fun openDialog(respond: UpdateRespond): UIActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        UpdateManager.download(host, respond)
        // Robolectric only records the started intent instead of launching it, so the test builds
        // UIActivity from that intent itself.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(UIActivity::class.java.name, started.component?.className)
        return Robolectric.buildActivity(UIActivity::class.java, started).setup().get()
    }

    @Test
    fun forcedUpdateCannotBeDismissed() {
        val ui = openDialog(respond(force = true))
        val dialog = ShadowDialog.getLatestDialog()
        val root = dialog.window!!.decorView
        assertEquals(View.GONE, root.findText("以后再说")!!.visibility)
        assertEquals(View.GONE, root.findText("不再提醒")!!.visibility)
        // A dialog that is not cancelable ignores the back key, which the next two lines confirm:
        // it stays shown and the host activity keeps running.
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        assertFalse(ui.isFinishing)
    }

    @Test
    fun confirmDownloadsTheFileFromTheUrl() {
        val ui = openDialog(respond(force = false))
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals(View.VISIBLE, root.findText("不再提醒")!!.visibility)
        root.findText("立即更新")!!.performClick()
        assertTrue(ui.isFinishing)
        val app = RuntimeEnvironment.getApplication()
        // The expected path uses the external cache dir if there is one and falls back to the
        // internal cache dir.
        val file = File(File(app.externalCacheDir ?: app.cacheDir, "versionchecklib"), "course-app-1.8.0.apk")
        // idleUntil gives up after its default 20 seconds with an AssertionError if the file never
        // appears.
        idleUntil { file.exists() }
        assertTrue(file.length() > 0)
    }
}
