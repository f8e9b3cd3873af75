/*
 * Draws the date header row of the class list: a right-aligned weekday badge, a large bold
 * month-and-day line, and a divider followed by a fixed label. bindData fills the two texts only
 * when it is given a Calendar; any other data leaves the row as it was.
 */
package syritra.qukeduo.app.unit.myclass.allclass

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import common.util.android.ui.dimension.dp
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.unit.myclass.calendar.Calendar
import unnamed.ColorPalette

class AllClassTitleItem(context: Context) : BaseItemView<Any>(context) {
    lateinit var viewWeek: TextView
    lateinit var viewDay: TextView

    val bgWeek: GradientDrawable = GradientDrawable().apply {
        cornerRadius = 10f.dp
        colors = intArrayOf(ColorPalette.parseColor("#6981FF"), ColorPalette.parseColor("#6981FF"))
    }

    init {
        verticalLayout {
            layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)

            // The weekday badge has a fixed size of 85 by 45 dp, and its gravity pins it to the
            // right edge within the vertical layout.
            viewWeek = textView {
                padding = dip(8)
                gravity = Gravity.CENTER
                backgroundResource = R.drawable.myclass_bg_calendar_box
                textColor = ColorPalette.parseColor("#FFFFFF")
                textSize = 14f
            }.lparams(dip(85), dip(45)) {
                rightMargin = dip(15)
                topMargin = dip(20)
                gravity = Gravity.RIGHT
            }

            viewDay = textView {
                textColor = ColorPalette.parseColor("#383950")
                textSize = 36f
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)

            }.lparams(wrapContent, wrapContent) {
                rightMargin = dip(15)
                topMargin = dip(10)
                gravity = Gravity.RIGHT
            }


            linearLayout {
                gravity = Gravity.CENTER_VERTICAL

                // A width of zero with weight 1 lets the divider line take all the horizontal
                // space left after the label, so it stretches from the left margin up to the text.
                view {
                    backgroundColor = ColorPalette.parseColor("#F0F0F0")
                }.lparams(0, dip(1)) {
                    leftMargin = dip(15)
                    rightMargin = dip(9)
                    weight = 1f
                }

                textView("今日课程") {
                    textColor = ColorPalette.parseColor("#383950")
                    textSize = 15f
                }.lparams(wrapContent, wrapContent) {
                    rightMargin = dip(15)
                }
            }.lparams(matchParent, height = dip(25)) {
                topMargin = dip(5)
            }
        }
    }

    override fun bindData(data: Any) {
        if (data is Calendar) {
            viewWeek.text = getWeekString(data.week)
            viewDay.text = getDayString(data)
        }
    }


    private fun getDayString(calendar: Calendar): String {

        // For a calendar with month 3 and day 5, this yields "3月5日".
        return "${calendar.month}月${calendar.day}日"
    }

    private fun getWeekString(index: Int): String {
        // The week value is used directly as an array index, so it must lie within the bounds of
        // the weekday array, otherwise the lookup throws ArrayIndexOutOfBoundsException. Which day
        // index 0 maps to depends on the order of that resource.
        return context.resources.getStringArray(R.array.weekday)[index]
    }
}
