/*
 * Styles the elapsed-time label when invoked on a TextView: 10sp text in ThemeColors.getWhite's
 * color, with no id assigned.
 */
package com.syritra.qukeduo.biz.personal.videodownload.player.playback

import android.widget.TextView

import org.jetbrains.anko.textColor

import unnamed.ThemeColors

object CurrentTimeTextStyler: (TextView) -> Unit{
    override fun invoke(textView: TextView): Unit = textView.run {
        textSize = 10f
        textColor = ThemeColors.getWhite()
    }
}
