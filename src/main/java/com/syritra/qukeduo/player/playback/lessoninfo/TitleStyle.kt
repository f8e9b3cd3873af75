/*
 * Title label style: sets 19sp text, a fixed colour and a generated id, which the below and
 * ALIGN_LEFT rules in LessonInfoView require.
 */
package com.syritra.qukeduo.player.playback.lessoninfo

import android.view.View
import android.widget.TextView
import org.jetbrains.anko.textColor
import unnamed.ThemeColors

internal object TitleStyle : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.apply {
            id = View.generateViewId()
            textSize = 19f
            textColor = ThemeColors.parseColor("#333339")
        }
    }
}
