/*
 * Sets only the text size, 13sp, and the ThemeColors white text color; gravity and background stay
 * as the view had them.
 */
package com.syritra.qukeduo.player.live.player

import android.widget.TextView
import org.jetbrains.anko.textColor
import unnamed.ThemeColors

internal object SmallTextStyler : (TextView) -> Unit {

    override fun invoke(textView: TextView) = styleSmallText(textView)

    private fun styleSmallText(textView: TextView) {
        textView.textSize = 13f
        textView.textColor = ThemeColors.getWhite()
    }
}
