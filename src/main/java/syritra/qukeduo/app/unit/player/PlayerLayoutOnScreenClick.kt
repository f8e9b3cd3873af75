/*
 * Handles a click by calling the layout's screen-click callback as it is at click time; the view
 * argument is unused.
 */
package syritra.qukeduo.app.unit.player

import android.content.Context
import android.view.View

internal class PlayerLayoutOnScreenClick(
  val hostContext: Context,
  val layout: PlayerLayout,
  val context: Context
) : Function1<View?, Unit> {
  override fun invoke(view: View?) {
    layout.getOnScreenClick().invoke()
  }
}
