package com.syritra.qukeduo.biz.personal.home

import android.view.View
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.biz.personal.about.AboutActivity
import com.syritra.qukeduo.biz.personal.findText
import com.syritra.qukeduo.biz.personal.idleUntil
import com.syritra.qukeduo.biz.personal.signInSeededUser
import com.syritra.qukeduo.biz.personal.startLikeNApplication
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import syritra.qukeduo.app.testing.TestServer

/** The Personal tab's and the about page's rows open their H5 pages in the webview route. */
@RunWith(RobolectricTestRunner::class)
class PersonalPagesTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    private val tab = PersonalTabTest()

    @Before
    fun setUp() {
        startLikeNApplication()
    }

    @Test
    fun couponAndFeedbackRowsOpenTheirPages() {
        signInSeededUser()
        val (activity, fragment) = tab.openTab()
        val root = fragment.requireView()
        idleUntil { root.findText("优惠券(1)") != null }
        with(tab) { root.tap("优惠券(1)") }
        assertEquals(UrlConfig.couponUrl, shadowOf(activity).nextStartedActivity.getStringExtra("key_web_url"))
        with(tab) { root.tap("意见反馈") }
        assertEquals(UrlConfig.apiHost + "/app/feedback", shadowOf(activity).nextStartedActivity.getStringExtra("key_web_url"))
    }

    @Test
    fun aboutRowsOpenTheAgreementPages() {
        val (activity, fragment) = tab.openTab()
        with(tab) { fragment.requireView().tap("关于我们") }
        val about = Robolectric.buildActivity(AboutActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        (about.window.decorView.findText("联系我们")!!.parent as View).performClick()
        assertEquals(UrlConfig.apiHost + "/app/contact", shadowOf(about).nextStartedActivity.getStringExtra("key_web_url"))
    }
}
