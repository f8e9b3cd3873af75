/*
 * Hides the given text view, sets it to 14sp and a fixed colour, and places the layout's banned
 * icon on its right with a 3-unit gap.
 */
package syritra.qukeduo.app.unit.player

import android.content.Context
import android.widget.TextView
import app.base.common.ui.setGone
import p.b.a.n_2
import p.b.a.p_2
import unnamed.ColorPalette

/**
 * 设置禁言文字的样式
 */
internal class PlayerLayoutBannedTextStyle(
  val hostContext: Context,
  val layout: PlayerLayout,
  val context: Context
) : Function1<TextView, Unit> {
  override fun invoke(textView: TextView) {
    // Hiding comes first, so this styling never makes the view visible by itself.
    textView.setGone()
    textView.setTextSize(14.0F)
    p_2.b(textView, ColorPalette.parseColor("#969696"))
    // setCompoundDrawables does not size the drawable, so the icon from getBannedIcon must already
    // have bounds or it will not show.
    textView.setCompoundDrawables(null, null, layout.getBannedIcon(), null)
    textView.setCompoundDrawablePadding(n_2.a(textView.getContext(), 3))
  }
}
