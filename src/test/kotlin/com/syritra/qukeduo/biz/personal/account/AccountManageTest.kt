/*
 * Covers account management through the real screens. The log-out path starts from MainActivity's
 * Personal tab with the seeded user signed in, follows the started intent into
 * AccountManageActivity and confirms in the dialog fragment. It then checks cookies, the cached
 * user id, the tab and a server call. The password test sets the global flag directly and finds
 * the row as the grandparent of its label.
 */
package com.syritra.qukeduo.biz.personal.account

import android.view.View
import com.syritra.qukeduo.basebusiness.config.flag
import syritra.qukeduo.app.testing.findText
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.startLikeNApplication
import com.syritra.qukeduo.biz.personal.ServerCalls
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.storage.user.UserCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import syritra.qukeduo.app.start.StartRobot
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.shows
import syritra.qukeduo.app.testing.signInSeededUser
import syritra.qukeduo.app.testing.startedIntent
import syritra.qukeduo.app.testing.tap
import syritra.qukeduo.app.unit.main.MainActivity

/** Account management: log out after confirming signs out everywhere; the password entry's rules. */
@RunWith(RobolectricTestRunner::class)
class AccountManageTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    @Before
    fun setUp() {
        startLikeNApplication()
    }

    private fun open() = Robolectric.buildActivity(AccountManageActivity::class.java).setup().get()

    /** From the main screen's Personal tab: after confirming, the user is signed out on the tab, in the app and on the server. */
    @Test
    fun logoutAsksFirstThenSignsOutEverywhere() {
        signInSeededUser()
        // The Personal tab must show the seeded nickname before the account row is tapped.
        val main = StartRobot.launchToMain() as MainActivity
        main.setCurrentPage(MainActivity.TabType.Personal.index)
        idleUntil("the signed-in Personal tab") { main.shows("小明") }
        main.tap("账号管理")
        val activity = Robolectric.buildActivity(AccountManageActivity::class.java, startedIntent()).setup().get()
        activity.tap("退出登录")
        // The confirm dialog is a fragment that appears later, so the test waits for a fragment
        // holding the confirm text before tapping it.
        idleUntil { activity.supportFragmentManager.fragments.any { it.view?.findText("确定") != null } }
        activity.supportFragmentManager.fragments.first { it.view?.findText("确定") != null }.requireView().tap("确定")
        assertTrue(activity.isFinishing)
        // Signed out locally: no stored cookies, and the cached user id is back to -1.
        assertTrue(RetrofitClient.spCookie.loadAll().isEmpty() && UserCache.getId() == -1)
        assertTrue(main.shows("立即登录"))
        val answer = RetrofitClient.getService(ServerCalls::class.java).get("/user/getUserInfo").blockingFirst().string()
        // The server now answers -100 for user info, so the session ended there too.
        assertTrue(answer, answer.contains("\"code\":-100"))
    }

    @Test
    fun passwordEntryNeedsTheServerFlagAndABoundPhone() {
        // With the flag off, the password row is hidden whatever the phone.
        flag = false
        assertEquals(View.GONE, (open().window.decorView.findText("设置密码")!!.parent.parent as View).visibility)
        flag = true
        // An empty phone counts as unbound: the click only shows a toast and the screen stays
        // open.
        UserCache.phone = ""
        val activity = open()
        (activity.window.decorView.findText("设置密码")!!.parent.parent as View).performClick()
        assertEquals("请先绑定手机号再设置密码", ShadowToast.getTextOfLatestToast())
        assertTrue(!activity.isFinishing)
    }
}
