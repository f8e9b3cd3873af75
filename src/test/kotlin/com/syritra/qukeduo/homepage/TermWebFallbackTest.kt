/*
 * Routes course 101 with no page type and checks the web URL handed to the web view, which carries
 * the course id and cps 7.
 */
package com.syritra.qukeduo.homepage

import android.app.Activity
import com.syritra.qukeduo.basebusiness.router2.TermDetailRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A course without a native page opens its H5 page in the app's web view (route /app/pager/webview). */
@RunWith(RobolectricTestRunner::class)
class TermWebFallbackTest {

    @After
    fun stop() = stopLikeNApplication()

    @Test
    fun aCourseWithoutANativePageOpensTheWebPage() {
        // The setup runs inside the test because the class has no @Before; stop still resets the
        // scheduler hook afterwards.
        startLikeNApplication()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        TermDetailRouter.navigateToTerm(host, "101", null, null, 7)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals("http://test2.h5.learning.example/term?id=101&cps=7", intent.getStringExtra("key_web_url"))
    }
}
