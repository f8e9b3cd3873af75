/*
 * Styling function for the lesson-count label: gives the TextView a freshly generated id, a 15sp
 * text size and a fixed colour.
 */
package com.syritra.qukeduo.player.playback.lessoninfo

import android.view.View
import android.widget.TextView
import org.jetbrains.anko.textColor
import unnamed.ThemeColors

internal object LessonCountStyle : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.apply {
            id = View.generateViewId()
            textSize = 15f
            textColor = ThemeColors.parseColor("#969696")
        }
    }
}
