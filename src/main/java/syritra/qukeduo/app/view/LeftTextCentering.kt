/*
 * Gives BaseTitleBar's left TextView fresh layout params that center it in its parent, so the
 * label sits in the same spot as the left icon.
 */
package syritra.qukeduo.app.view

import android.widget.RelativeLayout
import android.widget.TextView
import org.jetbrains.anko._RelativeLayout

class LeftTextCentering(val relativeLayout: _RelativeLayout) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.layoutParams = RelativeLayout.LayoutParams(-2, -2).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }
    }
}
