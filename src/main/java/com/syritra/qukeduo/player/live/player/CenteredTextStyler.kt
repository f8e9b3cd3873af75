/*
 * Styles a text view as centered 13sp text in the ThemeColors white; unlike
 * CenteredSmallTextStyler, it leaves the background untouched.
 */
package com.syritra.qukeduo.player.live.player

import android.view.Gravity
import android.widget.TextView
import org.jetbrains.anko.textColor
import unnamed.ThemeColors

internal object CenteredTextStyler : (TextView) -> Unit {

    override fun invoke(textView: TextView) = styleCenteredText(textView)

    private fun styleCenteredText(textView: TextView) = textView.run {
        textSize = 13f
        textColor = ThemeColors.getWhite()

        gravity = Gravity.CENTER
    }
}
