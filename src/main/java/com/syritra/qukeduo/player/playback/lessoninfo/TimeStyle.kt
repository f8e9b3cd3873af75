/*
 * Styling function for the time-range label: sets a 15sp text size and a fixed colour, without
 * assigning an id.
 */
package com.syritra.qukeduo.player.playback.lessoninfo

import android.widget.TextView
import org.jetbrains.anko.textColor
import unnamed.ThemeColors

internal object TimeStyle : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.apply {
            textSize = 15f
            textColor = ThemeColors.parseColor("#969696")
        }
    }
}
