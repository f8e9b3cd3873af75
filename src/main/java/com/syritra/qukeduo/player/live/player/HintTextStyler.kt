/*
 * Prepares a hint text view: it applies makeGone first, then sets 14sp text in a color parsed from
 * a hex string and places the owner's bannedIconOf to the right of the text.
 */
package com.syritra.qukeduo.player.live.player

import android.content.Context
import android.widget.TextView
import com.syritra.qukeduo.core.viewext.makeGone
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import unnamed.ThemeColors

internal class HintTextStyler(
    context: Context,
    private val owner: LivePlayerChatView,
    outerContext: Context
) : (TextView) -> Unit {

    override fun invoke(textView: TextView) = styleHintText(textView)

    private fun styleHintText(textView: TextView) {
        textView.makeGone()

        textView.run {
            textSize = 14f
            textColor = ThemeColors.parseColor("#969696")

            // setCompoundDrawables keeps each drawable's own bounds, so bannedIconOf must already
            // have bounds set to be drawn; dip(3) gives 6px at density 2.
            setCompoundDrawables(null, null, owner.bannedIconOf, null)
            compoundDrawablePadding = dip(3)
        }
    }
}
