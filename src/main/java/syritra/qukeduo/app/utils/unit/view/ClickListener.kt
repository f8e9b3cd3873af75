/*
 * Handles taps on a RemindOfTermView by asking RemindPrefs to show the reminder, then hides the
 * view if the callback passes true and shows it otherwise.
 */
package syritra.qukeduo.app.utils.unit.view

import android.app.Activity
import android.content.Context
import android.view.View
import app.learn.progress.RemindPrefs

class ClickListener(private val view: RemindOfTermView, private val context: Context) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // The context must be an Activity, or this cast throws ClassCastException.
        RemindPrefs.showRemind(context as Activity, true) {
            view.visibility = if (it) View.GONE else View.VISIBLE
        }
    }
}
