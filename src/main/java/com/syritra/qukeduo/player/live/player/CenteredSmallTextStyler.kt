/*
 * Styles a text view as centered 13sp text in the ThemeColors white, over a fixed background color
 * parsed from a hex string.
 */
package com.syritra.qukeduo.player.live.player

import android.view.Gravity
import android.widget.TextView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor
import unnamed.ThemeColors

internal object CenteredSmallTextStyler : (TextView) -> Unit {

    override fun invoke(textView: TextView) = styleCenteredSmallText(textView)

    private fun styleCenteredSmallText(textView: TextView) =
        textView.run {
            // A plain float assigned to textSize goes through TextView.setTextSize, so the unit is
            // scaled pixels.
            textSize = 13f
            textColor = ThemeColors.getWhite()
            backgroundColor = ThemeColors.parseColor("#4d000000")
            gravity = Gravity.CENTER
        }
}
