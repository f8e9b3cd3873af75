/*
 * Shows a bold course title of at most two lines, with an optional small category tag stacked at
 * the top-left of the same frame. bindTitles first resets both views, then shows the tag and fills
 * the title. When both texts are present, the title starts with the category text again, at the
 * tag's pixel size and fully transparent, followed by spaces. That invisible prefix leaves a gap
 * on the first line where the tag is drawn, so the visible title appears to follow the tag.
 */
package com.syritra.qukeduo.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.basebusiness.unit.utils.LessonUtils
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

class HomeClassCourseTitleView(context: Context) : FrameLayout(context) {

    init {
        frameLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
            viewCategory = textView {
                gravity = Gravity.CENTER
                textColor = ColorPalette.parseColor("#7F89A1")
                textSize = 10F
                horizontalPadding = dip(5)
                verticalPadding = dip(5)
                backgroundDrawable = GradientDrawable().apply {
                    setColors(intArrayOf(ColorPalette.parseColor("#F4F6FF"), ColorPalette.parseColor("#F4F6FF")))
                    cornerRadius = dip(4).toFloat()
                }
                typeface = Typeface.DEFAULT_BOLD
            }.lparams(wrapContent, dip(20)) {
                // This margin is in raw pixels, not dip.
                topMargin = 2
            }
            // The later top margin is dip(10) minus half a title line, so the middle of the first
            // line sits 10dp down, the middle of the 20dp-tall tag.
            viewTitle = textView {
                maxLines = 2
                setLineSpacing(dip(3).toFloat(), 1.0F)
                ellipsize = TextUtils.TruncateAt.END
                textSize = 17F
                textColor = ColorPalette.parseColor("#383950")
                typeface = Typeface.DEFAULT_BOLD
            }.lparams(matchParent, wrapContent).apply {
                (layoutParams as FrameLayout.LayoutParams).topMargin =
                        (dip(10F) - LessonUtils.getTextLineHeight(this) / 2).toInt()
            }
        }
    }

    /**
     * Set inside init; having no initializer, these later declarations do not overwrite them.
     */
    lateinit var viewTitle: TextView
    lateinit var viewCategory: TextView

    fun bindTitles(category: String?, title: String?) {
        // Resetting first keeps a reused view from showing an earlier category or title.
        viewCategory.visibility = View.GONE
        viewTitle.text = ""
        category?.takeIf { !category.isNullOrBlank() }?.apply {
            viewCategory.visibility = View.VISIBLE
            viewCategory.text = category
        }
        // A null or blank title leaves the title empty even when a category is shown.
        title?.takeIf { !title.isNullOrBlank() }?.apply {
            if (category != null && !category.isNullOrBlank()) {
                val pctt = SpannableString(category)
                // textSize is in pixels and the span size defaults to pixels, so the prefix
                // matches the tag's text size.
                pctt.setSpan(AbsoluteSizeSpan(viewCategory.textSize.toInt()),
                        0,
                        category.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Color 0 has zero alpha, so the prefix takes up space but is invisible.
                pctt.setSpan(ForegroundColorSpan(0), 0, category.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                viewTitle.text = pctt
                viewTitle.append("    ")
            }
            viewTitle.append(this)

        }
    }
}
