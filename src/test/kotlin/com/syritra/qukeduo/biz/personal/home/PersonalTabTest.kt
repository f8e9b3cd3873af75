/*
 * Tests the Personal tab inside a bare AppCompatActivity. openTab builds PersonalFragment with its
 * presenter and commits it at once. The tests then wait for server-driven views, tap rows through
 * their label's parent and read the next started intent. Web rows are checked by their URL and by
 * fetching that URL from the test server. The last test instead starts from the launcher, drops
 * the server sessions and waits for the full log-out before the tab is shown.
 */
package com.syritra.qukeduo.biz.personal.home

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.biz.personal.about.AboutActivity
import syritra.qukeduo.app.testing.findText
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.signInSeededUser
import syritra.qukeduo.app.testing.startLikeNApplication
import com.syritra.qukeduo.network.client.RetrofitClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.shows
import syritra.qukeduo.app.start.StartRobot
import syritra.qukeduo.app.unit.main.MainActivity
import com.google.gson.Gson
import com.syritra.qukeduo.basebusiness.unit.utils.HomeClassLastLearnCache
import com.syritra.qukeduo.basebusiness.unit.utils.ProgressReporter
import com.syritra.qukeduo.bean.VideoRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.storage.user.UserCache
import org.litepal.LitePal
import org.robolectric.RuntimeEnvironment
import java.net.URL

/** The Personal tab: the user card, coupon count and show-mode switches from the server, and the rows' pages. */
@RunWith(RobolectricTestRunner::class)
class PersonalTabTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    @Before
    fun setUp() {
        startLikeNApplication()
    }

    /** The tab as MainActivity builds it: the fragment with its presenter. */
    private fun openTab(): Pair<AppCompatActivity, PersonalFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The presenter is built with the fragment and not stored; only the fragment is returned.
        val fragment = PersonalFragment().also { PersonalHomePresenter(it) }
        // commitNow attaches the fragment synchronously, so requireView works right after.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    /**
     * Clicks the parent of the label view, which is the clickable row.
     */
    private fun View.tap(text: String) = (findText(text)!!.parent as View).performClick()

    /** The in-app browser that [from] started opens [path] of the API host, which serves the page [title]. */
    private fun assertOpensPage(from: Activity, path: String, title: String) {
        // Pops the next start recorded on the given activity, so each call consumes one intent.
        val url = shadowOf(from).nextStartedActivity.getStringExtra("key_web_url")
        assertEquals(UrlConfig.apiHost + path, url)
        // Fetching the URL proves the test server serves a page with that heading.
        assertTrue(URL(url).readText().contains("<h1>$title</h1>"))
    }

    @Test
    fun signedInUserSeesTheirCardAndCouponsOpenTheCouponPage() {
        signInSeededUser()
        val (activity, fragment) = openTab()
        val root = fragment.requireView()
        // Waits for both the coupon count of one and the visible 发音批改 row, since both depend on
        // server answers.
        idleUntil { root.findText("优惠券(1)") != null && root.findText("发音批改")?.isShown == true }
        assertNotNull(root.findText("小明"))
        assertNotNull(root.findText("ID：10001"))
        // The word menu is visible for the signed-in user; the signed-out test expects it gone.
        assertEquals(View.VISIBLE, fragment.layout.myWordMenu.visibility)
        root.tap("优惠券(1)")
        // The coupon row opens UrlConfig.couponUrl itself, not a path on the API host.
        assertEquals(UrlConfig.couponUrl, shadowOf(activity).nextStartedActivity.getStringExtra("key_web_url"))
        root.tap("意见反馈")
        assertOpensPage(activity, "/app/feedback", "意见反馈")
        root.tap("常见问题")
        assertOpensPage(activity, "/app/problem", "常见问题")
    }

    @Test
    fun aboutRowOpensAboutWhoseRowsOpenTheAgreementPages() {
        val (activity, fragment) = openTab()
        fragment.requireView().tap("关于我们")
        val about = Robolectric.buildActivity(AboutActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        (about.window.decorView.findText("联系我们")!!.parent as View).performClick()
        assertOpensPage(about, "/app/contact", "联系我们")
    }

    @Test
    fun signedOutUserIsAskedToSignIn() {
        // Clearing the cookie jar leaves the tab signed out.
        RetrofitClient.cookieJar.clear()
        val (_, fragment) = openTab()
        val root = fragment.requireView()
        assertNotNull(root.findText("立即登录"))
        assertEquals(View.GONE, fragment.layout.myWordMenu.visibility)
        root.tap("我的订单")
        // Orders are refused locally with a toast.
        assertEquals("登录后才能查看订单哦", ShadowToast.getTextOfLatestToast())
    }

    /** From the launcher, signed in: a -100 answer (the session dropped on the server) before this tab was ever shown ends the session fully. */
    @Test
    fun aDroppedSessionSignsOutFullyBeforeTheTabWasShown() {
        signInSeededUser()
        LitePal.initialize(RuntimeEnvironment.getApplication()) // as NApplication does: lesson progress is kept there
        // Records a progress of 600 on lesson 2012 of term 201, so the last-learn cache is
        // non-empty before the session drops.
        ProgressReporter.updateLearnProgress(600, Gson().fromJson("{\"termId\":\"201\",\"title\":\"系统英语进阶 第3期\"}", TermInfoRespond::class.java),
            Gson().fromJson("{\"lessonId\":\"2012\",\"title\":\"谈论爱好\",\"duration\":1320}", VideoRespond::class.java))
        assertTrue(!HomeClassLastLearnCache.getInstance().isEmpty())
        // start hands back the running server, whose sessions are dropped before the launch.
        TestServer.start().dropSessions()
        val main = StartRobot.launchToMain() as MainActivity
        // Waits with a 100 ms clock step until the cookies are gone and the user id is -1.
        idleUntil("the session to end", clockStepMs = 100) { RetrofitClient.spCookie.loadAll().isEmpty() && UserCache.getId() == -1 }
        // Cleared last in the log-out, after the tracking and the coupon count.
        assertTrue(HomeClassLastLearnCache.getInstance().isEmpty())
        main.setCurrentPage(MainActivity.TabType.Personal.index)
        // The tab, shown only now, must already offer sign-in.
        idleUntil("the tab's sign-in row", clockStepMs = 100) { main.shows("立即登录") }
    }
}
