/*
 * Drives the WeChat official-account subscribe guide from its launch to its last button, hosted by
 * a plain AppCompatActivity. The test does the app-like start and gives WeChatLoginHelper a WeChat
 * API. It then shows the guide through WechatSubscribeLauncher with a JSON config and waits until
 * the fragment is attached. Three 下一步 clicks and one 调起微信 click follow, and the test checks the
 * toast that the last click leaves; @After undoes the start.
 */
package com.syritra.qukeduo.homepage

import androidx.appcompat.app.AppCompatActivity
import com.syritra.qukeduo.dialog.login.mvp.WeChatLoginHelper
import com.syritra.qukeduo.dialog.wxsubscribe.business.WechatSubscribeLauncher
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.findText

/** The official-account subscribe guide: four steps, then WeChat (not installed here). */
@RunWith(RobolectricTestRunner::class)
class WechatSubscribeTest {

    /**
     * Pairs with startLikeNApplication at the top of the test, so the next test begins from the
     * same app start.
     */
    @After
    fun stop() = stopLikeNApplication()

    @Test
    fun stepsThroughTheGuideAndTellsWeChatIsMissing() {
        startLikeNApplication()
        // The API has to be set before the guide is shown, because the final click's toast depends
        // on what this API reports about WeChat.
        WeChatLoginHelper.setApi(WXAPIFactory.createWXAPI(org.robolectric.RuntimeEnvironment.getApplication(), "YOUR_WECHAT_APP_ID", true))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        WechatSubscribeLauncher("{\"showSubscribeGzh\":true,\"scene\":1000,\"templateId\":\"tmpl-class-remind\",\"channel\":1}")
            .show2(activity.supportFragmentManager, "personal_page")
        // Showing the guide does not finish synchronously, so the test polls with clockStepMs = 20
        // until a fragment is attached; first() below would throw on an empty list.
        idleUntil("the guide", clockStepMs = 20) { activity.supportFragmentManager.fragments.isNotEmpty() }
        val dialog = activity.supportFragmentManager.fragments.first().view!!
        // Three 下一步 clicks bring the guide to the step that shows 调起微信; exact = false lets
        // findText match those words inside a longer label.
        repeat(3) { dialog.findText("下一步", exact = false)!!.performClick() }
        dialog.findText("调起微信", exact = false)!!.performClick()
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast())
    }
}
