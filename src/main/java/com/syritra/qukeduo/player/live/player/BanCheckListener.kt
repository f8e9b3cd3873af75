/*
 * Reacts to the ban check box changing: it passes the new state to PlayerFragment.ban, calls the
 * owner's onBackClick, then relabels the owner's bannedTextOf from app string resources read
 * through the check box.
 */
package com.syritra.qukeduo.player.live.player

import android.content.Context
import android.widget.CheckBox
import android.widget.CompoundButton
import com.syritra.qukeduo.core.viewext.getAppString
import com.syritra.qukeduo.player.live.R

internal class BanCheckListener(
    private val checkBox: CheckBox,
    context: Context,
    private val owner: LivePlayerChatView,
    outerContext: Context
) : (CompoundButton?, Boolean) -> Unit {

    override fun invoke(button: CompoundButton?, checked: Boolean) =
            onBanCheckChanged(button, checked)

    private fun onBanCheckChanged(button: CompoundButton?, checked: Boolean) {
        PlayerFragment.ban(checked)
        owner.onBackClick()
        // Checked selects the not_banned string and unchecked selects the banned one; the label is
        // written only after the ban call and onBackClick have returned.
        if (checked) {
            owner.bannedTextOf.text = checkBox.getAppString(
                    R.string.syritra_qukeduo_player_chat_landscape_button_not_banned)
        } else {
            owner.bannedTextOf.text = checkBox.getAppString(
                    R.string.syritra_qukeduo_player_chat_landscape_button_banned)
        }
    }
}
