/*
 * Styles the playback-speed label when invoked on a TextView: a newly generated view id, 15sp text
 * in ThemeColors.getWhite's color, and 9dp horizontal padding.
 */
package com.syritra.qukeduo.biz.personal.videodownload.player.playback

import android.view.View
import android.widget.TextView

import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.textColor

import unnamed.ThemeColors

object SpeedTextStyler: (TextView) -> Unit{
    override fun invoke(textView: TextView): Unit = textView.run {
        id = View.generateViewId()
        textSize = 15f
        textColor = ThemeColors.getWhite()
        horizontalPadding = dip(9)
    }
}
