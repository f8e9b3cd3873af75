/*
 * Text style as a function object: invoking it on a TextView assigns a newly generated view id, a
 * 13sp text size and the text color parsed from its hex string.
 */
package com.syritra.qukeduo.player.live.player

import unnamed.ThemeColors
import android.view.View
import android.widget.TextView
import org.jetbrains.anko.textColor

internal object DarkGrayIdTextStyle : (TextView) -> Unit {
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
