package com.syritra.qukeduo.login

import com.syritra.qukeduo.link.live.LinkStore
import syritra.qukeduo.app.testing.startedIntent
import com.syritra.qukeduo.login.LoginRobot.tap
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.storage.user.UserCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import syritra.qukeduo.app.testing.idleUntil

/**
 * Logins that succeed: the page closes with the session stored and hands the stored link on
 * (/applink/provider/method).
 */
@RunWith(RobolectricTestRunner::class)
class LoginSucceedTest : LoginPageTestBase() {

    @Test
    fun smsCodeLoginStoresTheSessionAndReplaysTheStoredLink() {
        // A course link that came in while logged out, in the scheme LinkRouter has.
        LinkStore.storedLink = "://native/home/term_detail?termId=101"
        val page = loginPage()
        page.enterCode(newPhone())
        page.button.tap()
        idleUntil { page.isFinishing }
        assertEquals("登录成功", toast())
        assertTrue(UserCache.getId() > 0)
        assertTrue(RetrofitClient.spCookie.loadAll().any { it.name() == "SESSION" })
        assertTrue(startedIntent().getStringExtra("key_web_url")!!.contains("101"))
        assertEquals("", LinkStore.storedLink)
    }
}
