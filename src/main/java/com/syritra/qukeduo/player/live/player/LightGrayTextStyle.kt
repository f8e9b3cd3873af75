/*
 * Invoking this style sets a 13sp text size and a text color parsed from a hex string, and leaves
 * the view id unchanged.
 */
package com.syritra.qukeduo.player.live.player

import unnamed.ThemeColors
import android.widget.TextView
import org.jetbrains.anko.textColor

internal object LightGrayTextStyle : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        applyStyle(textView)
    }

    fun applyStyle(textView: TextView) {
        textView.apply {
            textSize = 13f
            textColor = ThemeColors.parseColor("#777676")
        }
    }
}
