/*
 * Styles the date-range text view with 15sp text in the same fixed color as the lesson count.
 */
package app.termdetail.view

import android.widget.TextView
import org.jetbrains.anko.textColor
import unnamed.ThemeColors

object TimeStyle : (TextView) -> Unit {
    override fun invoke(ctx: TextView) = ctx.styleTime()

    private fun TextView.styleTime() {
        textSize = 15f
        textColor = ThemeColors.parseColor("#969696")
    }
}
