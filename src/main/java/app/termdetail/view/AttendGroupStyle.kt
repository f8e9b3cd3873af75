/*
 * Styles a text view for the attend-group label with 13sp text in a fixed color, applied through
 * invoke.
 */
package app.termdetail.view

import android.widget.TextView
import org.jetbrains.anko.textColor
import unnamed.ThemeColors

object AttendGroupStyle : (TextView) -> Unit {
    override fun invoke(ctx: TextView) = ctx.styleAttendGroup()

    private fun TextView.styleAttendGroup() {
        textSize = 13f
        textColor = ThemeColors.parseColor("#6981FF")
    }
}
