/*
 * Shared base for the login tests. It starts the course server once per class, does the app-like
 * start before each test, and puts shared state back after it. loginPage opens LoginActivity
 * through its route, with the login type, an optional status and the bind-dialog flag as extras.
 * The extension properties find the phone field, the secret field and the submit button by their
 * place in the view tree. enterCode, loggedInByPassword and loggedInByWeChat go through the
 * server, so later steps see the codes and sessions that it issued.
 */
package com.syritra.qukeduo.login

import android.widget.EditText
import com.syritra.qukeduo.basebusiness.config.flag
import com.syritra.qukeduo.core.viewext.md5
import com.syritra.qukeduo.dialog.login.api.LoginService
import com.syritra.qukeduo.link.live.LinkStore
import com.syritra.qukeduo.login.LoginRobot.all
import syritra.qukeduo.app.testing.open
import com.syritra.qukeduo.login.LoginRobot.root
import syritra.qukeduo.app.testing.route
import com.syritra.qukeduo.login.LoginRobot.tap
import com.syritra.qukeduo.login.LoginRobot.text
import com.syritra.qukeduo.login.api.LoginApi
import com.syritra.qukeduo.login.login.LoginActivity
import com.syritra.qukeduo.network.base.enums.LoginStatus
import com.syritra.qukeduo.network.base.enums.LoginType
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.storage.user.UserCache
import com.syritra.qukeduo.view.ButtonWithBlueBg
import courseserver.CourseServer
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.shadows.ShadowToast
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.idleUntil

/** The login page as its route opens it, against the server stand-in. */
abstract class LoginPageTestBase {

    companion object {
        lateinit var server: CourseServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = TestServer.start()
        }

        /** A phone number no other test uses. */
        private var next = 13700000000L + (System.nanoTime() % 1000) * 100_000
        /**
         * next starts at 13700000000 plus (nanoTime % 1000) × 100000; a nanoTime ending in 042
         * gives 13704200000, and the first newPhone is then 13704200001. Each call increments the
         * one counter of the companion, so numbers do not repeat within a run.
         */
        fun newPhone() = (++next).toString()
    }

    @Before
    fun start() = LoginRobot.startLikeNApplication()

    /**
     * Puts back the process-wide state that tests change: the password-login flag, the stored
     * link, the user cache and the cookie jar. Without this a later test would start logged in or
     * with a link waiting.
     */
    @After
    fun reset() {
        flag = false
        LinkStore.storedLink = ""
        UserCache.clear()
        RetrofitClient.cookieJar.clear()
    }

    /**
     * The status extra is only added when status is given; otherwise the page falls back to its
     * own default.
     */
    fun loginPage(status: LoginStatus? = null, type: LoginType = LoginType.Phone, bindDialog: Boolean = false) =
        open<LoginActivity>(route("/login/pager/login") {
            withInt("key_login_type", type.type).withBoolean("key_bind_phone_registered_dialog", bindDialog)
                .apply { if (status != null) withSerializable("key_login_status", status) }
        }).get()

    /**
     * Index 0 and index 1 follow the page's layout order: the first EditText is the phone, the
     * second the secret. The button's single() fails unless exactly one ButtonWithBlueBg is shown,
     * and child 0 is its click area.
     */
    val LoginActivity.phone get() = root.all<EditText>()[0]
    /** The SMS code, or the password on the password page. */
    val LoginActivity.secret get() = root.all<EditText>()[1]
    val LoginActivity.button get() = root.all<ButtonWithBlueBg>().single().getChildAt(0)

    /** Asks for the SMS code as the page does and types what the server sent. */
    fun LoginActivity.enterCode(phoneNumber: String) {
        // No code may already be recorded for this number. That way the wait below can only end on
        // the code that this tap asked for.
        check(server.sentCode("86", phoneNumber) == null)
        phone.setText(phoneNumber)
        root.text("获取验证码").tap()
        idleUntil { server.sentCode("86", phoneNumber) != null }
        secret.setText(server.sentCode("86", phoneNumber))
    }

    /**
     * Returns null when no toast has been shown.
     */
    fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /** A session made without the page, through the app's own client and cookie jar. */
    fun loggedInByPassword(phone: String, password: String) =
        RetrofitClient.getService(LoginApi::class.java).loginByPassword("86", phone, password.md5()).blockingFirst()

    /**
     * blockingFirst waits for the response; the session cookie goes into RetrofitClient's jar, the
     * same jar the app uses.
     */
    fun loggedInByWeChat(code: String) = RetrofitClient.getService(LoginService::class.java).loginByCode(code).blockingFirst()
}
