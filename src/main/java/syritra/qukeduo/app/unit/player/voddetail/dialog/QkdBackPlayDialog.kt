/*
 * Shows a top-anchored, transparent, undimmed dialog holding a play-in-background toggle. onCreate
 * builds the view and binds the toggle to a cached pause-in-background flag, storing the inverse
 * of the checked state, and reports each change to analytics. show() resizes and styles the window
 * after the base show; tapping the root view dismisses the dialog.
 */
package syritra.qukeduo.app.unit.player.voddetail.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View

import i.u.a.a.f.b

import p.b.a.l_2

import app.cache.CacheManager
import app.util.AnalyticsTracker
import syritra.qukeduo.app.unit.player.PlayInBgView

class QkdBackPlayDialog(context: Context) : Dialog(context) {

    companion object {
        var isBackPlayEnable = true
    }

    lateinit var playInBgView: PlayInBgView
    lateinit var rootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        playInBgView = PlayInBgView()
        rootView = playInBgView.createView(context)
        setContentView(rootView)
        // A missing key defaults to true (pause), so the box starts unchecked.
        playInBgView.setChecked(!CacheManager.instance.getBoolean2("key_live_pause_in_background", true))
        playInBgView.setCbPlayInBgChange {
            CacheManager.instance.putBoolean2("key_live_pause_in_background", !it)
            AnalyticsTracker.trackPlayInBackStatus(it)
        }
        rootView.setOnClickListener {
            dismiss()
        }
    }

    override fun show() {
        super.show()
        val params = window?.attributes
        params?.width = l_2.a()
        params?.height = 211f.b()
        // Zero dim keeps the content behind the dialog fully visible.
        params?.dimAmount = 0f
        window?.attributes = params
        window?.setGravity(Gravity.TOP)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

}
