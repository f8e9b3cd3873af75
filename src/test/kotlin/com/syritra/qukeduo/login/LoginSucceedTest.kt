package com.syritra.qukeduo.login

import com.syritra.qukeduo.link.live.LinkStore
import com.syritra.qukeduo.login.LoginPartRobot.open
import com.syritra.qukeduo.login.LoginPartRobot.startedIntent
import com.syritra.qukeduo.login.LoginPartRobot.tap
import com.syritra.qukeduo.login.LoginPartRobot.until
import com.syritra.qukeduo.login.login.LoginActivity
import com.syritra.qukeduo.network.base.enums.LoginStatus
import com.syritra.qukeduo.network.base.enums.LoginType
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.storage.user.UserCache
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import syritra.qukeduo.app.wxapi.WXEntryActivity

/**
 * Logins that succeed: the page closes with the session stored and hands the stored link on
 * (/applink/provider/method); WeChat's callback logs in and asks a phone-less account to bind one.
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
        until { page.isFinishing }
        assertEquals("登录成功", toast())
        assertTrue(UserCache.getId() > 0)
        assertTrue(RetrofitClient.spCookie.loadAll().any { it.name() == "SESSION" })
        assertTrue(startedIntent().getStringExtra("key_web_url")!!.contains("101"))
        assertEquals("", LinkStore.storedLink)
    }

    @Test
    fun passwordLogin() {
        val page = loginPage(type = LoginType.Password)
        page.phone.setText("13800000001")
        page.secret.setText("pass1234")
        page.button.tap()
        until { page.isFinishing }
        assertEquals(10001, UserCache.getId())
    }

    @Test
    fun weChatLoginOfAPhoneLessAccountBindsAPhone() {
        val callback = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        // As the WeChat SDK hands the authorization back.
        callback.onResp(SendAuth.Resp().apply { errCode = 0; code = "wx-code-10002" })
        until { callback.isFinishing }
        val bind = startedIntent()
        assertEquals(LoginStatus.LOGIN_UNBIND, bind.getSerializableExtra("key_login_status"))
        val page = open<LoginActivity>(bind)
        val number = newPhone()
        page.enterCode(number)
        page.button.tap()
        until { page.isFinishing }
        assertEquals("绑定成功", toast())
        assertEquals(number, UserCache.phone)
    }
}
