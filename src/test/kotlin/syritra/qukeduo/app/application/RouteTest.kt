package syritra.qukeduo.app.application

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import syritra.qukeduo.app.unit.webview.WebViewActivity

/** ARouter as NApplication starts it: a route path opens its target with the extras. */
@RunWith(RobolectricTestRunner::class)
class RouteTest {

    @Test fun routeOpensItsTarget() {
        ARouter.init(RuntimeEnvironment.getApplication())
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ARouter.getInstance().build("/app/pager/webview")
            .withString("key_web_url", "https://m.courseapp.example/order").navigation(host)
        val started = shadowOf(host).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)
        assertEquals("https://m.courseapp.example/order", started.getStringExtra("key_web_url"))
    }
}
