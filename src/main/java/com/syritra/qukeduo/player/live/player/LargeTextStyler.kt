/*
 * Sets a text view to 19sp in the ThemeColors white, leaving gravity, background and other
 * attributes as they were.
 */
package com.syritra.qukeduo.player.live.player

import android.widget.TextView
import org.jetbrains.anko.textColor
import unnamed.ThemeColors

internal object LargeTextStyler : (TextView) -> Unit {

    override fun invoke(textView: TextView) = styleLargeText(textView)

    private fun styleLargeText(textView: TextView) = textView.run {
        textSize = 19f
        textColor = ThemeColors.getWhite()
    }
}
