/*
 * Applies the personal page text look: the color #D8D8D8 from ColorPalette and a size of 14.
 */
package syritra.qukeduo.app.unit.personal

import android.widget.TextView
import org.jetbrains.anko.textColor
import unnamed.ColorPalette

object PersonalTextStyle : Function1<TextView, Unit> {
    override fun invoke(textView: TextView) {
        textView.textColor = ColorPalette.instance.parseColor("#D8D8D8")
        // The plain textSize setter takes sp.
        textView.textSize = 14f
    }
}
