/*
 * Invoking this style on a TextView gives it a freshly generated view id, a 13sp text size and a
 * text color parsed from a hex string.
 */
package com.syritra.qukeduo.player.live.player

import unnamed.ThemeColors
import android.view.View
import android.widget.TextView
import org.jetbrains.anko.textColor

internal object DarkGrayTextStyle : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        applyStyle(textView)
    }

    fun applyStyle(textView: TextView) {
        textView.apply {
            this.id = View.generateViewId()
            textSize = 13f
            textColor = ThemeColors.parseColor("#333339")
        }
    }
}
