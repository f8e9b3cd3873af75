/*
 * Sets a text view to 19sp and passes it, with the palette's white, to p_2.b; nothing else about
 * the view is touched.
 */
package syritra.qukeduo.app.unit.player

import android.widget.TextView
import p.b.a.p_2
import unnamed.ColorPalette

object PlayerLayoutTextStyle19 : Function1<TextView, Unit> {
  override fun invoke(textView: TextView) {
    textView.setTextSize(19.0F)
    p_2.b(textView, ColorPalette.getWhite())
  }
}
