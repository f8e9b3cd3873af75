/*
 * Styles the center title TextView that BaseTitleBar builds: it replaces the layout params to
 * center the view in its parent and sets 17sp black text.
 */
package syritra.qukeduo.app.view

import android.widget.RelativeLayout
import android.widget.TextView
import org.jetbrains.anko._RelativeLayout
import p.b.a.p_2
import unnamed.ColorPalette

class CenterTitleStyler(val relativeLayout: _RelativeLayout) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.layoutParams = RelativeLayout.LayoutParams(-2, -2).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }
        textView.textSize = 17f
        p_2.b(textView, ColorPalette.black)
        p_2.a(textView, true)
    }
}
