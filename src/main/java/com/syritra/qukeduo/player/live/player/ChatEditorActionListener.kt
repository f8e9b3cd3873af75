/*
 * Editor action callback for the chat input: on the send action it passes non-empty text to the
 * owner's onSendMessage and hides the keyboard, otherwise it shows an empty-message toast.
 */
package com.syritra.qukeduo.player.live.player

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.utils.KeyboardUtils
import com.syritra.qukeduo.core.viewext.getAppString
import com.syritra.qukeduo.core.viewext.showToast
import com.syritra.qukeduo.player.live.R

internal class ChatEditorActionListener(
    private val editText: EditText,
    private val context: Context,
    private val owner: LivePlayerChatView,
    private val outerContext: Context
) : (TextView?, Int, KeyEvent?) -> Boolean {

    override fun invoke(view: TextView?, actionId: Int, event: KeyEvent?)
        = onEditorAction(view, actionId, event)

    private fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only actionId is checked and the view and key event are ignored, so an action reported
        // with any other id does nothing.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // The check is on raw length, so text made only of spaces counts as non-empty and is
            // sent; the field is not cleared here.
            if (editText.text.toString().isNotEmpty()) {
                owner.onSendMessage(editText.text.toString())
                KeyboardUtils.hideKeyboard(outerContext, editText)
            } else {
                val string = editText.getAppString(R.string.syritra_qukeduo_player_chat_toast_empty_message)
                context.showToast(string)
            }
        }
        // Returns true for every action id, so the editor treats each action as handled.
        return true
    }
}
