/*
 * Handles editor actions from the chat input. Only the send action does anything: non-empty text
 * is passed to the layout's send callback and the keyboard is hidden, while empty text shows a
 * toast instead.
 */
package syritra.qukeduo.app.unit.player

import android.content.Context
import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import app.base.common.ui.showToast
import app.base.common.ui.str
import app.base.common.util.KeyboardUtils

internal class PlayerLayoutOnEditorAction(
  val editText: EditText,
  val hostContext: Context,
  val layout: PlayerLayout,
  val context: Context
) : Function3<TextView?, Int, KeyEvent?, Boolean> {
  override fun invoke(
    view: TextView?,
    actionId: Int,
    event: KeyEvent?
  ): Boolean {
    // 4 is the IME "send" action
    if (actionId == 4) {
      // Only the length is checked, so text made only of spaces, such as three spaces with length
      // 3, is still sent.
      if (editText.getText().toString().length > 0) {
        layout.getOnSendMsgClick().invoke(editText.getText().toString())
        // The keyboard is hidden only after a send, so it stays open when the toast appears.
        KeyboardUtils.hideKeyboard(context, editText)
      } else {
        showToast(hostContext, editText.str(2131689831))
      }
    }
    // Returning true reports every action as handled, including ids other than 4.
    return true
  }
}
