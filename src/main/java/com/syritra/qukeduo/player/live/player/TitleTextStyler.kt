/*
 * Styles a title text view with a freshly generated id and 15sp bold text, in a color parsed from
 * a hex string, kept on a single line.
 */
package com.syritra.qukeduo.player.live.player

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import unnamed.ThemeColors

internal object TitleTextStyler : (TextView) -> Unit {

    override fun invoke(textView: TextView) = styleTitleText(textView)

    private fun styleTitleText(textView: TextView) = textView.run {
        // generateViewId returns a new id on each call and replaces any id the view already had.
        id = View.generateViewId()

        textSize = 15f
        textColor = ThemeColors.parseColor("#333339")
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        singleLine = true
        ellipsize = TextUtils.TruncateAt.END
        // A title longer than the 15 em width cap is cut off with a trailing ellipsis.
        maxEms = 15
    }
}
