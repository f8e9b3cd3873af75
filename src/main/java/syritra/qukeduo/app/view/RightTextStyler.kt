/*
 * Styles BaseTitleBar's right-area label with 17sp text in a fixed hex color.
 */
package syritra.qukeduo.app.view

import android.widget.TextView
import p.b.a.p_2
import unnamed.ColorPalette

object RightTextStyler : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.textSize = 17f
        p_2.b(textView, ColorPalette.color("#333339"))
    }
}
