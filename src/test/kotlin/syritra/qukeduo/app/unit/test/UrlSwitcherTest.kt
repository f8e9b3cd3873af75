/*
 * Drives the host switcher under Robolectric against the shared test server. Each test reaches it
 * as a user would: TestListActivity is built, its 环境切换 row is clicked, and the intent that click
 * recorded is used to build UrlSwitcherActivity. One test picks a listed host. It checks that
 * TestHostConfig took the host, that SplashActivity was started and that the app's own process was
 * killed. The other types an H5 host ending in a slash into the list's last row. It checks that
 * the host is refused with a toast, the stored value is unchanged and the screen stays open.
 */
package syritra.qukeduo.app.unit.test

import android.os.Process
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.config.TestHostConfig
import syritra.qukeduo.app.testing.findText
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.startLikeNApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.unit.splash.SplashActivity

/** The debug menu's host switcher: a chosen host is written to the test-host settings and the app restarts. */
@RunWith(RobolectricTestRunner::class)
class UrlSwitcherTest {
    companion object {
        /**
         * Runs once for the class, before any test's setUp, so every test finds the server up.
         */
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    @Before
    fun setUp() {
        startLikeNApplication()
    }

    /** The chosen hosts are kept in preferences; cleared, later classes start from their own server. */
    @After
    fun restoreHosts() {
        // commit writes synchronously, so the cleared file is on disk before the next test or
        // class starts.
        com.blankj.utilcode.util.Utils.getApp().getSharedPreferences("test_config_key", 0).edit().clear().commit()
    }

    /** The debug menu (TestListActivity) opens the switcher from its first row. */
    private fun openSwitcher(): UrlSwitcherActivity {
        val menu = Robolectric.buildActivity(TestListActivity::class.java).setup().get()
        // The row is found by its text and may appear only after the menu's list is laid out, so
        // the test idles until it is there.
        idleUntil { menu.window.decorView.findText("环境切换") != null }
        menu.window.decorView.findText("环境切换")!!.performClick()
        // Robolectric starts no activity by itself: the intent the menu recorded is taken with
        // nextStartedActivity and used to build the switcher, so the menu's extras reach it.
        return Robolectric.buildActivity(UrlSwitcherActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
    }

    @Test
    fun chosenHostIsStoredAndTheAppRestarts() {
        val switcher = openSwitcher()
        idleUntil { switcher.window.decorView.findText("http://test2.api.backend.example") != null }
        switcher.window.decorView.findText("http://test2.api.backend.example")!!.performClick()
        assertEquals("http://test2.api.backend.example", TestHostConfig.hostUrl)
        // The restart is checked two ways: SplashActivity is the next activity started, and the
        // shadowed process records a kill of this pid.
        assertEquals(SplashActivity::class.java.name, shadowOf(switcher).nextStartedActivity.component!!.className)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun h5HostEndingWithASlashIsRefused() {
        val switcher = openSwitcher()
        val list = switcher.viewList
        // The H5 field is the list's last item. RecyclerView keeps view holders only for laid-out
        // positions, so findViewHolderForAdapterPosition gives null until that row is scrolled
        // into view.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        idleUntil { list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1) != null }
        val field = list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView as EditText
        // Kept so the last checks can show that the refused value was never stored.
        val before = TestHostConfig.h5HostUrl
        field.setText("http://h5.example/")
        // Pressing Done on the keyboard is what submits the field's value.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idleUntil("the toast") { ShadowToast.getLatestToast() != null }
        // the toast helper shows the text in a view of its own
        assertNotNull(ShadowToast.getLatestToast().view!!.findText("不能以/结尾"))
        assertEquals(before, TestHostConfig.h5HostUrl)
        // A refused host leaves the switcher open, unlike the accepted one above, which restarts
        // the app.
        assertFalse(switcher.isFinishing)
    }
}
