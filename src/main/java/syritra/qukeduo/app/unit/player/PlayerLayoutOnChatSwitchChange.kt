/*
 * Reacts to the chat switch changing: it records the new state on PlayerFragment, runs the
 * layout's chat-switch callback, and then sets the banned-text label to one of two strings.
 */
package syritra.qukeduo.app.unit.player

import android.content.Context
import android.widget.CheckBox
import android.widget.CompoundButton
import app.base.common.ui.str

internal class PlayerLayoutOnChatSwitchChange(
  val checkBox: CheckBox,
  val hostContext: Context,
  val layout: PlayerLayout,
  val context: Context
) : Function2<CompoundButton?, Boolean, Unit> {
  override fun invoke(
    button: CompoundButton?,
    isChecked: Boolean
  ) {
    // The flag is stored before the layout callback runs.
    PlayerFragment.setFromChatEnable(isChecked)
    layout.getOnChatSwitch().invoke()
    if (isChecked) {
      // Both strings are looked up through the captured checkbox, not the button argument, which
      // is unused.
      layout.getTxtBanned().setText(checkBox.str(2131689816))
    } else {
      layout.getTxtBanned().setText(checkBox.str(2131689815))
    }
  }
}
