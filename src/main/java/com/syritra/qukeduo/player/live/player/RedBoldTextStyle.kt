/*
 * Invoking this style on a TextView assigns a newly generated view id, a 20sp text size, the
 * default bold typeface and a text color parsed from its hex string.
 */
package com.syritra.qukeduo.player.live.player

import unnamed.ThemeColors
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import org.jetbrains.anko.textColor

internal object RedBoldTextStyle : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        applyStyle(textView)
    }

    fun applyStyle(textView: TextView) {
        textView.apply {
            this.id = View.generateViewId()
            textSize = 20f
            textColor = ThemeColors.parseColor("#E44847")
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
    }
}
