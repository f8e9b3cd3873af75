/*
 * Drives EditAddressInfoActivity against the test server with the seeded user signed in. open
 * waits until the saved address has loaded, pick clicks an entry in the latest list dialog, and
 * serverData reads results back. Passing an order id puts the screen in its order mode. There the
 * server refuses O9999, and the refusal must appear as a toast.
 */
package com.syritra.qukeduo.biz.personal.address

import android.content.Intent
import android.view.View
import android.widget.EditText
import syritra.qukeduo.app.testing.findText
import syritra.qukeduo.app.testing.idleUntil
import com.syritra.qukeduo.biz.personal.serverData
import syritra.qukeduo.app.testing.signInSeededUser
import syritra.qukeduo.app.testing.startLikeNApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import syritra.qukeduo.app.testing.TestServer

/** The shipping address: read from the server, the area picked and saved; for an order it is also sent as the order's address. */
@RunWith(RobolectricTestRunner::class)
class EditAddressTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    @Before
    fun setUp() {
        startLikeNApplication()
        signInSeededUser()
    }

    /**
     * A null orderId still puts the extra, with no value. Waiting for the seeded street text means
     * the fields hold server data before the test edits them.
     */
    private fun open(orderId: String? = null) = Robolectric.buildActivity(EditAddressInfoActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), EditAddressInfoActivity::class.java)
            .putExtra("key_my_order_add_address", orderId)).setup().get().also { a ->
        idleUntil { a.window.decorView.findText("中关村大街1号") != null }
    }

    private fun pick(item: String) {
        // Reads whichever dialog came last, so each pick acts on the list the previous pick
        // opened.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        shadowOf(dialog).clickOnItem(shadowOf(dialog).items.indexOf(item))
    }

    @Test
    fun pickedAreaIsSaved() {
        val activity = open()
        val root = activity.window.decorView
        (root.findText("北京北京海淀区")!!.parent.parent as View).performClick()
        // Province, then city, then district; the field shows them joined by spaces.
        pick("广东省"); pick("深圳市"); pick("南山区")
        assertEquals("广东省 深圳市 南山区", (root.findText("广东省 深圳市 南山区") as EditText).text.toString())
        root.findText("保存")!!.performClick()
        idleUntil { activity.isFinishing }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // Read back from the server, not the screen, to prove the save was sent.
        val address = serverData("/user/getAddress").asJsonObject
        assertEquals("广东省", address["province"].asString)
        assertEquals("南山区", address["district"].asString)
    }

    @Test
    fun emptyReceiverIsRefusedBeforeSending() {
        val activity = open()
        (activity.window.decorView.findText("王小明") as EditText).setText("")
        activity.window.decorView.findText("保存")!!.performClick()
        assertEquals("收货人不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // The server still has the seeded name, so the refusal came before any request.
        assertTrue(serverData("/user/getAddress").asJsonObject["name"].asString == "王小明")
    }

    @Test
    fun anOrderThatIsNotTheUsersReportsTheServersError() {
        val activity = open(orderId = "O9999")
        activity.window.decorView.findText("保存")!!.performClick()
        // Waits for a second toast; the server's message must be among those shown.
        idleUntil { ShadowToast.shownToastCount() >= 2 }
        assertTrue(ShadowToast.showedToast("订单不存在"))
    }

    @Test
    fun aFailedOrderAddressKeepsTheScreenOpen() {
        val activity = open(orderId = "O9999")
        activity.window.decorView.findText("保存")!!.performClick()
        idleUntil { ShadowToast.shownToastCount() >= 2 }
        // After a failed save, the screen stays open.
        assertFalse(activity.isFinishing)
    }
}
