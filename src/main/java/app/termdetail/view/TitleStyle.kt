/*
 * Styles the title text view with 19sp text, a fixed color, and a generated id that sibling layout
 * rules reference.
 */
package app.termdetail.view

import android.view.View
import android.widget.TextView
import org.jetbrains.anko.textColor
import unnamed.ThemeColors

object TitleStyle : (TextView) -> Unit {
    override fun invoke(ctx: TextView) = ctx.styleTitle()

    private fun TextView.styleTitle() {
        id = View.generateViewId()
        textSize = 19f
        textColor = ThemeColors.parseColor("#333339")
    }
}
