/*
 * Opens app links through the IAppLinkService that ARouter returns for /applink/provider/method,
 * with a set-up CountryCodeSelectActivity as the calling page. Each test checks the Intent that
 * the link starts or the toast that it shows. The server is started once for the class, and the
 * live-link test signs in the seeded user before it opens its link.
 */
package com.syritra.qukeduo.link

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.provider.applink.IAppLinkService
import com.syritra.qukeduo.login.LoginRobot
import syritra.qukeduo.app.testing.startedIntent
import com.syritra.qukeduo.login.contrycode.CountryCodeSelectActivity
import com.syritra.qukeduo.player.playback.playback.PlaybackActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.signInSeededUser
import java.lang.ref.WeakReference

/** App links handed to the link provider (/applink/provider/method) as the pages hand them. */
@RunWith(RobolectricTestRunner::class)
class LinkTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    @Test
    fun browserLinkOpensTheSystemBrowserAndAnEmptyPageLinkIsRefused() {
        LoginRobot.startLikeNApplication()
        val page = Robolectric.buildActivity(CountryCodeSelectActivity::class.java).setup().get()
        val links = ARouter.getInstance().build("/applink/provider/method").navigation() as IAppLinkService
        links.openLinkFromContext(WeakReference(page), "://browser?url=https%3A%2F%2Fexample.org%2Fa%3Fb%3D1")
        val browser = startedIntent()
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://example.org/a?b=1", browser.dataString)
        // An empty page link starts nothing and only shows the 链接不能为空 toast.
        links.openWebPage(page, "")
        assertEquals("链接不能为空", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aLiveLinkWhoseShareFlagIsNoNumberStillOpensTheLive() {
        LoginRobot.startLikeNApplication()
        signInSeededUser()
        val page = Robolectric.buildActivity(CountryCodeSelectActivity::class.java).setup().get()
        val links = ARouter.getInstance().build("/applink/provider/method").navigation() as IAppLinkService
        // Live 5013 has ended, so its replay opens.
        links.openWebPage(page, "https://m.courseapp.example/home/live?id=5013&fromShare=true")
        assertEquals(PlaybackActivity::class.java.name, startedIntent().component!!.className)
    }
}
