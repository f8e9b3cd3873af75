/*
 * Feeds WXEntryActivity the responses the WeChat SDK would deliver. A granted code logs in a
 * phone-less account and starts the bind page with LOGIN_UNBIND; the bind is then completed with
 * an SMS code for a new phone. A denied authorization closes the callback at once and shows a
 * toast.
 */
package com.syritra.qukeduo.login

import syritra.qukeduo.app.testing.open
import syritra.qukeduo.app.testing.startedIntent
import com.syritra.qukeduo.login.LoginRobot.tap
import com.syritra.qukeduo.login.login.LoginActivity
import com.syritra.qukeduo.network.base.enums.LoginStatus
import com.syritra.qukeduo.storage.user.UserCache
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import syritra.qukeduo.app.wxapi.WXEntryActivity
import syritra.qukeduo.app.testing.idleUntil

/** WeChat's callback logs in and asks a phone-less account to bind one. */
@RunWith(RobolectricTestRunner::class)
class WeChatLoginTest : LoginPageTestBase() {

    @Test
    fun weChatLoginOfAPhoneLessAccountBindsAPhone() {
        val callback = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        // As the WeChat SDK hands the authorization back.
        callback.onResp(SendAuth.Resp().apply { errCode = 0; code = "wx-code-10002" })
        idleUntil { callback.isFinishing }
        val bind = startedIntent()
        assertEquals(LoginStatus.LOGIN_UNBIND, bind.getSerializableExtra("key_login_status"))
        val page = open<LoginActivity>(bind).get()
        val number = newPhone()
        page.enterCode(number)
        page.button.tap()
        idleUntil { page.isFinishing }
        assertEquals("绑定成功", toast())
        // After the bind the user cache holds the new number.
        assertEquals(number, UserCache.phone)
    }

    @Test
    fun deniedWeChatAuthorizationClosesTheCallback() {
        val callback = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        // The callback is finishing right after onResp, without any idle, so the denial is handled
        // synchronously.
        callback.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_AUTH_DENIED })
        assertTrue(callback.isFinishing)
        assertEquals("已取消登录", toast())
    }
}
