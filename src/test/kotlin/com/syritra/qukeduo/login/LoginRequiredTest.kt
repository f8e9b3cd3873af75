/*
 * Checks that a refused request opens the login the network layer asks for. With no session,
 * subscribing to term 101 shows LoginSelectionDialog over the page in front. After a WeChat login
 * whose account has no phone, the same call starts LoginActivity with LOGIN_UNBIND.
 */
package com.syritra.qukeduo.login

import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.dialog.login.LoginSelectionDialog
import com.syritra.qukeduo.link.remote.LinkRepository
import syritra.qukeduo.app.testing.startedIntent
import com.syritra.qukeduo.login.contrycode.CountryCodeSelectActivity
import com.syritra.qukeduo.login.login.LoginActivity
import com.syritra.qukeduo.network.base.enums.LoginStatus
import com.syritra.qukeduo.network.client.MyObserver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import syritra.qukeduo.app.application.LoginStateHandler
import syritra.qukeduo.app.testing.idleUntil

/** A request that the server refuses for want of a login or a phone opens the login as the network layer asks. */
@RunWith(RobolectricTestRunner::class)
class LoginRequiredTest : LoginPageTestBase() {

    @Test
    fun loggedOutGetsTheChooserAndAPhoneLessAccountTheBindPage() {
        // NApplication's start step that joins the handler.
        BaseActivity.sLoginHandler = LoginStateHandler
        val page = Robolectric.buildActivity(CountryCodeSelectActivity::class.java).setup().get()
        // The observer has only an empty success lambda, so the prompt cannot come from this
        // test's code.
        LinkRepository.subscribe("101").subscribe(MyObserver({}))
        lateinit var chooser: LoginSelectionDialog
        // The chooser is assigned inside the first predicate once the fragment is attached; the
        // second wait then lasts until its Dialog is actually showing.
        idleUntil { page.supportFragmentManager.fragments.filterIsInstance<LoginSelectionDialog>().firstOrNull()?.also { chooser = it } != null }
        idleUntil { chooser.dialog?.isShowing == true }

        // The WeChat session stays in the shared cookie jar. The second subscribe carries it and
        // is refused for want of a phone instead of a login.
        loggedInByWeChat("wx-code-10002")
        LinkRepository.subscribe("101").subscribe(MyObserver({}))
        val bind = startedIntent()
        assertEquals(LoginActivity::class.java.name, bind.component!!.className)
        assertEquals(LoginStatus.LOGIN_UNBIND, bind.getSerializableExtra("key_login_status"))
    }
}
