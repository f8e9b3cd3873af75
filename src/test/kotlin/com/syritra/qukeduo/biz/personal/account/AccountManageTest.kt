package com.syritra.qukeduo.biz.personal.account

import android.view.View
import com.syritra.qukeduo.basebusiness.config.flag
import syritra.qukeduo.app.testing.findText
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.startLikeNApplication
import com.syritra.qukeduo.network.base.EventSubscriber
import com.syritra.qukeduo.network.base.RefreshEvent
import com.syritra.qukeduo.storage.user.UserCache
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import syritra.qukeduo.app.testing.TestServer

/** Account management: log out after confirming; the password entry's rules. */
@RunWith(RobolectricTestRunner::class)
class AccountManageTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    private val events = mutableListOf<EventSubscriber>()

    @Subscribe
    fun onEvent(event: EventSubscriber) {
        events += event
    }

    @Before
    fun setUp() {
        startLikeNApplication()
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
    }

    private fun open() = Robolectric.buildActivity(AccountManageActivity::class.java).setup().get()

    @Test
    fun logoutAsksFirstThenRefreshesAndCloses() {
        val activity = open()
        (activity.window.decorView.findText("退出登录")!!.parent as View).performClick()
        idleUntil { activity.supportFragmentManager.fragments.any { it.view?.findText("确定") != null } }
        val dialog = activity.supportFragmentManager.fragments.first { it.view?.findText("确定") != null }
        dialog.view!!.findText("确定")!!.performClick()
        idleUntil { events.isNotEmpty() }
        assertTrue(events.any { it is RefreshEvent })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun passwordEntryNeedsTheServerFlagAndABoundPhone() {
        flag = false
        assertEquals(View.GONE, (open().window.decorView.findText("设置密码")!!.parent.parent as View).visibility)
        flag = true
        UserCache.phone = ""
        val activity = open()
        (activity.window.decorView.findText("设置密码")!!.parent.parent as View).performClick()
        assertEquals("请先绑定手机号再设置密码", ShadowToast.getTextOfLatestToast())
        assertTrue(!activity.isFinishing)
    }
}
