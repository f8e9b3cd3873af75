/*
 * Navigates every path in two tables and checks where each one leads. For a page path, the
 * recorded activity start must name the expected class. For a provider path, navigation must
 * return an object of the expected class. Each path is passed as the assertion message, so a
 * failure names its route.
 */
package syritra.qukeduo.app.start

import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import syritra.qukeduo.app.testing.TestServer

/** Every ARouter path that the program navigates to reaches its page or provider. */
@RunWith(RobolectricTestRunner::class)
class RoutesTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            // Started before Robolectric creates the Application, so the test-host properties
            // exist when the app's start reads them.
            TestServer.start()
        }
    }

    /**
     * Maps each page path to the fully qualified activity class its started intent must name.
     */
    private val pages = mapOf(
        "/app/pager/main" to "syritra.qukeduo.app.unit.main.MainActivity",
        "/app/pager/webview" to "syritra.qukeduo.app.unit.webview.WebViewActivity",
        "/login/pager/login" to "com.syritra.qukeduo.login.login.LoginActivity",
        "/login/pager/pwdsetting" to "com.syritra.qukeduo.login.pwdsetting.FirPwdSettingActivity",
        "/homepage/pager/termdetail" to "com.syritra.qukeduo.homepage.termdetail.TermDetailActivity",
        "/homepage/pager/categoryclass" to "com.syritra.qukeduo.homepage.category.CategoryClassActivity",
        "/live/pager/player" to "com.syritra.qukeduo.player.live.player.PlayerActivity",
        "/live/pager/splitscreenplayer" to "com.syritra.qukeduo.player.live.player.SplitScreenPlayerActivity",
        "/playback/pager/playback" to "com.syritra.qukeduo.player.playback.playback.PlaybackActivity",
        "/playback/pager/vodback" to "com.syritra.qukeduo.player.playback.voddetail.VodBackActivity",
        "/vod/pager/lessonvod" to "com.syritra.qukeduo.biz.vod.voddetail.VodDetailActivity",
        "/vod/pager/wordvod" to "com.syritra.qukeduo.biz.vod.word.WordVodPlayActivity"
    )

    /**
     * Maps each provider path to a class; calling navigation() without a context returns the
     * provider instance instead of starting an activity.
     */
    private val providers = mapOf(
        "/homepage/provider/method" to "com.syritra.qukeduo.homepage.HomePageService",
        "/applink/provider/method" to "com.syritra.qukeduo.link.AppLinkService",
        "/flutter/provider/method" to "com.syritra.qukeduo.biz.flutter.methods.GuideScoreMethod",
        "/flutter/provider/navigator" to "com.syritra.qukeduo.biz.flutter.navigator.FlutterNavigator"
    )

    @Test
    fun everyPathOpensItsTarget() {
        val app = RuntimeEnvironment.getApplication()
        pages.forEach { (path, target) ->
            ARouter.getInstance().build(path).navigation(app)
            // nextStartedActivity removes the recorded start, so each check sees only its own
            // navigation. A route that starts nothing yields null and fails with the path as the
            // message.
            assertEquals(path, target, shadowOf(app).nextStartedActivity?.component?.className)
        }
        providers.forEach { (path, target) ->
            assertEquals(path, target, ARouter.getInstance().build(path).navigation()?.javaClass?.name)
        }
    }
}
