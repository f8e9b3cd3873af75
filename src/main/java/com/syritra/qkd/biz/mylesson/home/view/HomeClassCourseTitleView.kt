/*
 * Shows a course title of up to two lines with a small rounded category label laid over its
 * top-left corner. Both text views sit in the same FrameLayout, so the label overlaps the title.
 * bind makes room for the label by starting the title text with a transparent copy of the category
 * at the label's text size. That hidden prefix takes up about the label's width on the first line,
 * so the visible title words start to its right. Later lines use the full width.
 */
package com.syritra.qkd.biz.mylesson.home.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.basebusiness.unit.utils.LessonUtils
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class HomeClassCourseTitleView(context: Context) : FrameLayout(context) {
    lateinit var viewCategory: TextView
    lateinit var viewTitle: TextView

    init {
        frameLayout {
            layoutParams = LayoutParams(matchParent, wrapContent)
            viewCategory = textView {
                gravity = Gravity.CENTER
                textColor = ColorPalette.parseColor("#7F89A1")
                textSize = 10f
                leftPadding = dip(5)
                rightPadding = dip(5)
                backgroundDrawable = GradientDrawable().apply {
                    colors = intArrayOf(
                        ColorPalette.parseColor("#F4F6FF"),
                        ColorPalette.parseColor("#F4F6FF")
                    )
                    cornerRadius = dip(4).toFloat()
                }
                setTypeface(Typeface.DEFAULT_BOLD)
            }.lparams(wrapContent, dip(20)) {
                // This is 2 raw pixels, because it is not passed through dip like the other sizes.
                topMargin = 2
            }
            viewTitle = textView {
                maxLines = 2
                setLineSpacing(dip(3).toFloat(), 1f)
                ellipsize = TextUtils.TruncateAt.END
                textSize = 17f
                textColor = ColorPalette.parseColor("#383950")
                setTypeface(Typeface.DEFAULT_BOLD)
            }.lparams(matchParent, wrapContent).apply {
                // Shift the title up by half a text line so it lines up with the category label
                (layoutParams as FrameLayout.LayoutParams).topMargin =
                    (dip(10f) - LessonUtils.getTextLineHeight(this) / 2).toInt()
            }
        }
    }

    fun bind(category: String?, title: String?) {
        // Resetting both views first means a rebind with a blank category hides a label left from
        // an earlier bind.
        viewCategory.visibility = GONE
        viewTitle.text = ""
        // Blank or null counts as absent. For example, a category of "  " leaves the label hidden
        // and adds no prefix.
        if (!category.isNullOrBlank()) {
            viewCategory.visibility = VISIBLE
            viewCategory.text = category
        }
        if (!title.isNullOrBlank()) {
            if (!category.isNullOrBlank()) {
                // textSize is in pixels, and AbsoluteSizeSpan(Int) also takes pixels, so the
                // hidden prefix is measured at the label's size instead of the title's 17sp.
                val labelTextSize = viewCategory.textSize.toInt()
                viewTitle.text = SpannableString(category).apply {
                    setSpan(
                        AbsoluteSizeSpan(labelTextSize),
                        0,
                        category.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // A transparent colour keeps the prefix taking space without drawing it, so
                    // only the overlaid label is seen there.
                    setSpan(
                        ForegroundColorSpan(Color.TRANSPARENT),
                        0,
                        category.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // These spaces put a gap between the hidden prefix and the first visible title
                // word.
                viewTitle.append("    ")
            }
            // With no category, the title is appended to the empty text set above. With a blank
            // title, the title view stays empty even when the label shows.
            viewTitle.append(title)
        }
    }

}
