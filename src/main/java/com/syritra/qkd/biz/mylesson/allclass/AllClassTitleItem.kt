/*
 * Builds the header row of the all-classes list in code. The init block lays out three rows from
 * top to bottom: a right-aligned weekday badge, a large bold date, and a divider line followed by
 * a fixed label. The init block also assigns the two text fields. bindData fills those fields only
 * when it receives a CalendarDate.
 */
package com.syritra.qkd.biz.mylesson.allclass

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.TextView
import com.syritra.qkd.biz.mylesson.R
import com.syritra.qukeduo.basebusiness.calendar.CalendarDate
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import org.jetbrains.anko.*

class AllClassTitleItem(context: Context) : BaseItemView<Any>(context) {

    // The two colour stops are identical, so the drawable is a solid fill with 10dp corners
    // converted to pixels.
    val bgWeek: GradientDrawable = GradientDrawable().apply {
        cornerRadius = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(10f).toFloat()
        colors = intArrayOf(
            ColorPalette.parseColor("#6981FF"),
            ColorPalette.parseColor("#6981FF")
        )
    }

    // Both views are assigned in init, so they are ready before bindData can be called.
    lateinit var viewWeek: TextView
    lateinit var viewDay: TextView

    init {
        verticalLayout {
            lparams(width = matchParent, height = wrapContent)

            // The weekday sits centred on an image background in an 85×45dp box, pinned to the
            // right edge.
            textView {
                bottomPadding = dip(8)
                gravity = Gravity.CENTER
                backgroundResource = R.mipmap.icon_all_class_week_day_bg
                textColor = ColorPalette.parseColor("#FFFFFF")
                textSize = 14f
            }.lparams(width = dip(85), height = dip(45)) {
                topMargin = dip(20)
                rightMargin = dip(15)
                gravity = Gravity.RIGHT
            }.also { viewWeek = it }

            // The date is 36sp bold and aligned to the right, under the weekday.
            textView {
                textColor = ColorPalette.parseColor("#383950")
                textSize = 36f
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }.lparams(width = wrapContent, height = wrapContent) {
                topMargin = dip(10)
                rightMargin = dip(15)
                gravity = Gravity.RIGHT
            }.also { viewDay = it }

            linearLayout {
                gravity = Gravity.CENTER_VERTICAL

                view {
                    backgroundColor = ColorPalette.parseColor("#F0F0F0")
                }.lparams(width = 0, height = dip(1)) {
                    weight = 1f
                    leftMargin = dip(15)
                    rightMargin = dip(9)
                }

                textView {
                    textColor = ColorPalette.parseColor("#383950")
                    textSize = 15f
                    text = "今日课程"
                }.lparams(width = wrapContent, height = wrapContent) {
                    rightMargin = dip(15)
                }
            }.lparams(width = matchParent, height = dip(25)) {
                topMargin = dip(5)
            }

        }

    }

    // The value is used directly as an array index, so dayOfWeek must fall within the resource
    // array's bounds.
    private fun getWeekName(date: Int): String {
        val weekArray = context.resources.getStringArray(R.array.custom_week_string_array_fixed)
        return weekArray[date]
    }

    private fun formatDate(date: CalendarDate): String {
        val month = date.month
        val day = date.day
        // No zero padding is added, so month 3 and day 7 give "3月7日".
        return "${month}月${day}日"
    }

    override fun bindData(data: Any) {
        // Any other data type is ignored, and the previous text stays in place.
        if (data is CalendarDate) {
            viewWeek.text = getWeekName(data.dayOfWeek)
            viewDay.text = formatDate(data)
        }
    }
}
