/*
 * Styles the lesson-count text view by giving it a freshly generated id, 15sp text, and the same
 * fixed color that TimeStyle uses.
 */
package app.termdetail.view

import android.view.View
import android.widget.TextView
import org.jetbrains.anko.textColor
import unnamed.ThemeColors

object LessonCountStyle : (TextView) -> Unit {
    override fun invoke(ctx: TextView) = ctx.styleLessonCount()

    private fun TextView.styleLessonCount() {
        id = View.generateViewId()
        textSize = 15f
        textColor = ThemeColors.parseColor("#969696")
    }
}
