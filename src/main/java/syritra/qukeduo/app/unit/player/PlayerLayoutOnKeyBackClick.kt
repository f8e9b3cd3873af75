/*
 * Handles a click by calling the layout's back-key callback, read at click time; the clicked view
 * is ignored.
 */
package syritra.qukeduo.app.unit.player

import android.content.Context
import android.view.View

internal class PlayerLayoutOnKeyBackClick(
  val hostContext: Context,
  val layout: PlayerLayout,
  val context: Context
) : Function1<View?, Unit> {
  override fun invoke(view: View?) {
    layout.getOnKeyBackClick().invoke()
  }
}
