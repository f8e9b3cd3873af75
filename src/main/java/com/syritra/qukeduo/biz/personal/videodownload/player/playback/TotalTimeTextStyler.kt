/*
 * Styles the total-duration label when invoked on a TextView: a generated view id, 10sp text, and
 * ThemeColors.getWhite's color.
 */
package com.syritra.qukeduo.biz.personal.videodownload.player.playback

import android.view.View
import android.widget.TextView

import org.jetbrains.anko.textColor

import unnamed.ThemeColors

object TotalTimeTextStyler: (TextView) -> Unit{
    override fun invoke(textView: TextView): Unit = textView.run {
        id = View.generateViewId()
        textSize = 10f
        textColor = ThemeColors.getWhite()
    }
}
