/*
 * Styles the broadcast text view as an outlined button: 13sp white text, the layout's broadcast
 * icon on the left, equal padding on all sides, a rounded stroked background, and a click that
 * runs the layout's announce callback.
 */
package syritra.qukeduo.app.unit.player

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import p.b.a.m_2
import p.b.a.n_2
import p.b.a.p_2
import unnamed.ColorPalette

internal class PlayerLayoutBroadcastStyle(
  val hostContext: Context,
  val layout: PlayerLayout,
  val context: Context
) : Function1<TextView, Unit> {
  override fun invoke(textView: TextView) {
    textView.setTextSize(13.0F)
    p_2.b(textView, ColorPalette.getWhite())
    textView.setCompoundDrawables(layout.getBroadcastIcon(), null, null, null)
    textView.setCompoundDrawablePadding(n_2.a(textView.getContext(), 3))
    // The same value is used for all four sides, so the text sits evenly inside the outline.
    val padding = n_2.a(textView.getContext(), 7)
    textView.setPadding(padding, padding, padding, padding)
    // The new drawable sets only a corner radius and a stroke, with no fill colour, so it draws a
    // white outline.
    val drawable = GradientDrawable()
    drawable.setCornerRadius(n_2.a(textView.getContext(), 3).toFloat())
    drawable.setStroke(n_2.a(textView.getContext(), 1), ColorPalette.getWhite())
    m_2.a(textView, drawable)
    // getOnAnnounceClick is read on each click, not when styling runs, so a callback set later
    // still takes effect.
    textView.setOnClickListener(PlayerLayoutOnClickListener { layout.getOnAnnounceClick().invoke() })
  }
}
