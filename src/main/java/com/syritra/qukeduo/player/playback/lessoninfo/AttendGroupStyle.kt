/*
 * Styling function for the attend-group label: sets a 13sp text size and a fixed colour on the
 * given TextView.
 */
package com.syritra.qukeduo.player.playback.lessoninfo

import android.widget.TextView
import org.jetbrains.anko.textColor
import unnamed.ThemeColors

internal object AttendGroupStyle : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.apply {
            textSize = 13f
            textColor = ThemeColors.parseColor("#6981FF")
        }
    }
}
