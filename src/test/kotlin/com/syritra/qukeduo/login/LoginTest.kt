/*
 * Drives LoginActivity through the routes and dialogs a user meets, against the server from
 * LoginPageTestBase. Each test opens the page with a given type or status, fills the fields found
 * by position and taps as a finger would. It then waits with idleUntil for a toast, a finish or a
 * started intent. Steps across screens are done by hand: the started intent is opened with open,
 * and results go back with receiveResult. Some tests first make sessions directly, with
 * loggedInByPassword or loggedInByWeChat, to put the account in the state the page must handle.
 */
package com.syritra.qukeduo.login

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.syritra.qukeduo.basebusiness.config.flag
import com.syritra.qukeduo.dialog.RevokeDialog
import com.syritra.qukeduo.dialog.login.LoginSelectionDialog
import com.syritra.qukeduo.login.LoginRobot.all
import com.syritra.qukeduo.login.LoginRobot.button
import syritra.qukeduo.app.testing.open
import com.syritra.qukeduo.login.LoginRobot.root
import syritra.qukeduo.app.testing.startedIntent
import com.syritra.qukeduo.login.LoginRobot.tap
import com.syritra.qukeduo.login.LoginRobot.text
import com.syritra.qukeduo.login.contrycode.CountryCodeSelectActivity
import com.syritra.qukeduo.login.dialog.AlreadyRegisteredDialog
import com.syritra.qukeduo.login.login.LoginActivity
import com.syritra.qukeduo.login.pwdsetting.FirPwdSettingActivity
import com.syritra.qukeduo.network.base.enums.LoginStatus
import com.syritra.qukeduo.network.base.enums.LoginType
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.storage.user.UserCache
import com.syritra.qukeduo.view.ButtonWithBlueBg
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.shows
import syritra.qukeduo.app.testing.texts
import syritra.qukeduo.app.start.StartRobot
import syritra.qukeduo.app.unit.main.MainActivity

/**
 * The login page by its route (SMS and voice codes, password, country code), the first password,
 * the revoke and already-registered dialogs and the chooser dialog, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest : LoginPageTestBase() {

    @Test
    fun voiceCodeWaitsForTheCountdownAndAWrongCodeIsRefused() {
        val page = loginPage()
        assertEquals("登录", page.titleBar.titleText)
        val number = newPhone()
        page.phone.setText(number)
        // With only the phone filled in, the login button stays disabled.
        assertFalse(page.button.isEnabled)
        page.root.text("收不到验证码？试试语音验证码").tap()
        assertEquals("语音验证码已发送，请注意接听来电", toast())
        // The code went out with the phone encrypted under the shared key; the server checked it.
        idleUntil { server.sentCode("86", number) != null }
        // The label ending in s后重新获取 shows that the countdown is running. A second tap on the
        // voice link during it gives 请稍后再试 instead of another code.
        idleUntil { page.root.all<android.widget.TextView>().any { it.text.endsWith("s后重新获取") } }
        page.root.text("收不到验证码？试试语音验证码").tap()
        assertEquals("请稍后再试", toast())
        // Picks a code that surely differs from the one sent: 111111 if the server sent 000000,
        // otherwise 000000.
        page.secret.setText(if (server.sentCode("86", number) == "000000") "111111" else "000000")
        page.button.tap()
        idleUntil { toast() == "验证码错误或已过期" }
        assertFalse(page.isFinishing)
        // No user was stored: getId still gives -1.
        assertEquals(-1, UserCache.getId())
    }

    @Test
    fun passwordLogin() {
        val page = loginPage(type = LoginType.Password)
        page.phone.setText("13800000001")
        page.secret.setText("pass1234")
        page.button.tap()
        idleUntil { page.isFinishing }
        // 10001 is the seeded account behind 13800000001 and pass1234; RetrofitClientTest expects
        // the same id.
        assertEquals(10001, UserCache.getId())
    }

    @Test
    fun passwordPageWantsTheAgreementAndTheRightPassword() {
        val page = loginPage(type = LoginType.Password)
        page.phone.setText("13800000001")
        page.secret.setText("wrong-password")
        // The agreement is the last CheckBox. It starts checked, since other tests submit without
        // touching it, so this first tap unchecks it.
        val agreement = page.root.all<CheckBox>().last()
        agreement.tap()
        page.button.tap()
        assertEquals("请先阅读并同意用户协议和隐私政策", toast())
        agreement.tap()
        Thread.sleep(1000)
        page.button.tap()
        idleUntil { toast() == "手机号或密码错误" }
        assertFalse(page.isFinishing)
    }

    @Test
    fun countryCodePickerSetsTheAreaOfThePhone() {
        val page = loginPage()
        (page.root.text("86").parent as View).tap()
        val request = startedIntent()
        val picker = open<CountryCodeSelectActivity>(request).get()
        (picker.root.text("澳大利亚").parent.parent as View).tap()
        assertTrue(picker.isFinishing)
        // Robolectric does not carry results between activities, so the picker's result intent is
        // handed to the page by hand; the page then shows 61.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertTrue(page.root.all<android.widget.TextView>().any { it.text.toString() == "61" })
    }

    @Test
    fun newUserSetsAPasswordWhenThePasswordLoginIsOn() {
        // With flag on, a new user is sent to FirPwdSettingActivity after the code login; reset
        // turns it off again after the test.
        flag = true
        val page = loginPage()
        val number = newPhone()
        page.enterCode(number)
        page.button.tap()
        val setting = open<FirPwdSettingActivity>(startedIntent()).get()
        // Takes the first two EditTexts of the setting page: the new password and its
        // confirmation.
        val (first, confirm) = setting.root.all<EditText>()
        val ok = setting.root.all<ButtonWithBlueBg>().single().getChildAt(0)
        // Each row holds a password, a confirmation and the toast expected for them: a mismatch,
        // digits only, too short, then a valid pair. Only the last row succeeds and finishes the
        // page, so it must come last.
        for ((a, b, message) in listOf(
            Triple("abc123", "abc124", "两次输入的密码不一致"),
            Triple("123456", "123456", "密码需为数字和字母的组合"),
            Triple("ab12", "ab12", "密码长度需为6-15位"),
            Triple("abc123", "abc123", "密码设置成功"))) {
            first.setText(a)
            confirm.setText(b)
            ok.tap()
            idleUntil { toast() == message }
            Thread.sleep(1000)
        }
        idleUntil { setting.isFinishing }
        // A password login with abc123 returning code 0 shows that the server saved the password.
        assertEquals(0, loggedInByPassword(number, "abc123").code)
    }

    @Test
    fun loggingInDuringTheLogOffPeriodOffersToRevokeIt() {
        // Logging in fills spCookie with a SESSION cookie. Its value is then sent by a separate
        // OkHttpClient to /destroyAccount, which puts the account into its logoff period without
        // using the app's client.
        loggedInByPassword("13800000001", "pass1234")
        val session = RetrofitClient.spCookie.loadAll().single { it.name() == "SESSION" }.value()
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/destroyAccount")
            .header("Cookie", "SESSION=$session").post(RequestBody.create(null, ByteArray(0))).build())
            .execute().close()
        val page = loginPage(type = LoginType.Password)
        page.phone.setText("13800000001")
        page.secret.setText("pass1234")
        page.button.tap()
        lateinit var dialog: RevokeDialog
        // First waits until the RevokeDialog fragment is attached, then until its Dialog is
        // showing.
        idleUntil { page.supportFragmentManager.fragments.filterIsInstance<RevokeDialog>().firstOrNull()?.also { dialog = it } != null }
        idleUntil { dialog.dialog?.isShowing == true }
        assertTrue(dialog.tipText.contains("申请注销"))
        // button() returns the parent of the text view, the clickable area of the
        // ButtonWithBlueBg.
        dialog.dialog!!.window!!.decorView.button("撤销注销").tap()
        idleUntil { toast() == "已撤销注销" }
        assertTrue(page.isFinishing)
    }

    @Test
    fun bindingAPhoneOfAnotherAccountShowsTheAlreadyRegisteredDialog() {
        // The WeChat account has no phone. 13800000001 already belongs to account 10001, so
        // binding it must bring up AlreadyRegisteredDialog.
        loggedInByWeChat("wx-code-10002")
        val page = loginPage(LoginStatus.LOGIN_UNBIND, bindDialog = true)
        assertEquals("绑定手机号", page.titleBar.titleText)
        page.enterCode("13800000001")
        page.button.tap()
        lateinit var dialog: AlreadyRegisteredDialog
        idleUntil { page.supportFragmentManager.fragments.filterIsInstance<AlreadyRegisteredDialog>().firstOrNull()?.also { dialog = it } != null }
        idleUntil { dialog.dialog?.isShowing == true }
        // Dismissing the dialog starts LoginActivity again, asked for as a NEED_LOGIN phone login.
        dialog.dialog!!.window!!.decorView.button("我知道了").tap()
        val login = startedIntent()
        assertEquals(LoginStatus.NEED_LOGIN, login.getSerializableExtra("key_login_status"))
        assertEquals(LoginType.Phone.type, login.getIntExtra("key_login_type", -1))
    }

    @Test
    fun chooserDialogOpensThePhoneLoginAndKnowsThereIsNoWeChat() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Under Robolectric WeChat is not installed, so 微信登录 only toasts. A fresh dialog is then
        // shown for the phone path.
        val dialog = LoginSelectionDialog().apply { showDialog(host.supportFragmentManager) }
        idleUntil { dialog.dialog?.isShowing == true }
        dialog.dialog!!.window!!.decorView.button("微信登录").tap()
        assertEquals("您还未安装微信", toast())
        val again = LoginSelectionDialog().apply { showDialog(host.supportFragmentManager) }
        idleUntil { again.dialog?.isShowing == true }
        again.dialog!!.window!!.decorView.button("手机号登录").tap()
        val login = startedIntent()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals(LoginStatus.NEED_LOGIN, login.getSerializableExtra("key_login_status"))
    }

    /** With the signed-out main screen behind it, the password sign-in holds, and My Lessons shows today's classes without a pull. */
    @Test
    fun passwordLoginHoldsOnTheMainScreen() {
        val main = StartRobot.launchSignedOutToMyLessons()
        // Empties the queue of activities the launch started, so startedIntent later sees only
        // those from the login.
        while (shadowOf(LoginRobot.app).nextStartedActivity != null) Unit
        val page = loginPage(type = LoginType.Password)
        page.phone.setText("13800000001")
        page.secret.setText("pass1234")
        page.button.tap()
        idleUntil { page.isFinishing }
        // Waits in 100 ms clock steps until a lesson title appears on the main screen; this shows
        // that My Lessons reloaded after the login without a pull. idleFor then lets time pass
        // before the id is checked, to show that the session held.
        idleUntil("today's classes", clockStepMs = 100) { texts(main.window.decorView).any { "打招呼的十种说法" in it } }
        StartRobot.idleFor(2000)
        assertEquals(10001, UserCache.getId())
        main.setCurrentPage(MainActivity.TabType.Personal.index)
        // The Personal tab must show the name of the signed-in account, 小明.
        idleUntil("the Personal tab's user", clockStepMs = 100) { main.shows("小明") }
    }
}
