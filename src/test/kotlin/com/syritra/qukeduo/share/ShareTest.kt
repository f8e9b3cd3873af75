/*
 * Drives the share dialog under Robolectric inside a bare FragmentActivity. The test registers a
 * result listener on Share, then builds the dialog with a link, title, text and bitmap. It waits
 * for the platform row to render, then taps the QQ entry. It then checks that the dialog has
 * closed and that the listener's onError got a message naming QQ. LoginRobot's start step runs
 * first.
 */
package com.syritra.qukeduo.share

import android.graphics.Bitmap
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.syritra.qukeduo.login.LoginRobot
import com.syritra.qukeduo.login.LoginRobot.tap
import com.syritra.qukeduo.login.LoginRobot.text
import com.syritra.qukeduo.share.dialog.SimpleShareDialog
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.views

/** The simple share dialog: the picked platform gets the page, and its answer reaches the listener. */
@RunWith(RobolectricTestRunner::class)
class ShareTest {

    @Test
    fun qqShareOfAPageTellsTheListenerThatQqIsMissing() {
        LoginRobot.startLikeNApplication()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Written only by the listener's onError, so it stays null if no error arrives, and the
        // final check then fails on the !!.
        var error: Throwable? = null
        Share.setResultCallback(object : ShareHandler.ShareListener {
            override fun onComplete() {}
            override fun onError(errorCause: Throwable) { error = errorCause }
            override fun onCancel() {}
        })
        val dialog = SimpleShareDialog(host).useDefaultShareTypes()
            .setShareLinkBitmap("https://h5.example/term?id=101", "课程", "好课", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        dialog.show()
        val sheet = dialog.window!!.decorView
        // The "微博" label is the wait's sign that the platform row is laid out and shown; the QQ
        // label must be attached before its parent can be tapped.
        idleUntil { views(sheet).any { it is android.widget.TextView && it.text == "微博" } }
        (sheet.text("QQ").parent as View).tap()
        // The tap went to the QQ label's parent, which holds the click handler, and the dialog is
        // expected to dismiss itself.
        assertFalse(dialog.isShowing)
        assertTrue(error!!.message!!.contains("QQ"))
    }
}
