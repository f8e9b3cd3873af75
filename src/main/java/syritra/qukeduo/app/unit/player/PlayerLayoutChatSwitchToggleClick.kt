/*
 * Handles a click by calling performClick on the layout's chat-switch checkbox, so the checkbox
 * toggles and its own listener runs; the clicked view is ignored.
 */
package syritra.qukeduo.app.unit.player

import android.content.Context
import android.view.View

internal class PlayerLayoutChatSwitchToggleClick(
  val hostContext: Context,
  val layout: PlayerLayout,
  val context: Context
) : Function1<View?, Unit> {
  override fun invoke(view: View?) {
    layout.getCbChatSwitch().performClick()
  }
}
