/*
 * Lays a category badge over the start of a title so that the title's first line begins just after
 * the badge. Both text views sit at the top-left of one inner FrameLayout, so they overlap. The
 * init block creates them and assigns the lateinit fields, so bindDatas can run any time after
 * construction. bindDatas reserves room for the badge with an invisible copy of the category text
 * at the badge's text size, followed by spaces, and only then appends the visible title.
 */
package syritra.qukeduo.app.unit.myclass.home.view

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
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.learn.progress.HomeClassHelper
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import p.b.a.m_2
import unnamed.ColorPalette

class HomeClassCourseTitleView(context: Context) : FrameLayout(context) {

    lateinit var viewCategory: TextView
    lateinit var viewTitle: TextView

    /**
     * For example, category "Math" and title "Intro" show the badge "Math" and the text "Math
     * Intro", where "Math" is transparent, so only "Intro" is visible, shifted right.
     */
    fun bindDatas(category: String?, title: String?) {
        // Resetting both views first means a reused view never keeps an old badge or title when
        // the new values are blank.
        viewCategory.visibility = View.GONE
        viewTitle.text = ""
        if (!category.isNullOrBlank()) {
            viewCategory.visibility = View.VISIBLE
            viewCategory.text = category
        }
        if (!title.isNullOrBlank()) {
            if (!category.isNullOrBlank()) {
                // 用透明的分类文字占位，给分类标签留出位置
                val spannableString = SpannableString(category)
                // textSize is in pixels and the int constructor also takes pixels, so the
                // placeholder's width matches the badge's text width.
                val textSizeSpan = AbsoluteSizeSpan(
                    viewCategory.textSize.toInt()
                )
                // Exclusive bounds stop the spaces and title appended later from taking on the
                // transparent colour and badge size.
                spannableString.setSpan(textSizeSpan, 0, category.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val colorSpan = ForegroundColorSpan(Color.TRANSPARENT)
                spannableString.setSpan(colorSpan, 0, category.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                viewTitle.text = spannableString
                // The four spaces add a gap between the hidden placeholder and the visible title.
                viewTitle.append("    ")
            }
            // With no category, the title is appended to the empty text set at the start, so it
            // begins at the left edge.
            viewTitle.append(title)
        }
    }

    init {
        frameLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
            viewCategory = textView {
                gravity = Gravity.CENTER
                textColor = ColorPalette.color("#7F89A1")
                textSize = 10f
                m_2.c(this, dip(5))
                m_2.d(this, dip(5))
                backgroundDrawable = GradientDrawable().apply {
                    colors = intArrayOf(ColorPalette.color("#F4F6FF"), ColorPalette.color("#F4F6FF"))
                    cornerRadius = dip(4).toFloat()
                }
                typeface = Typeface.DEFAULT_BOLD
            }.lparams(wrapContent, dip(20)) {
                topMargin = 2
            }
            // After its size and line spacing are set, the title's top margin becomes 10dp minus
            // half of HomeClassHelper.lineHeight for this view, truncated to Int. It can go
            // negative.
            viewTitle = textView {
                // Two lines plus END ellipsizing cut off longer titles with an ellipsis on the
                // second line.
                maxLines = 2
                // 设置行间距
                setLineSpacing(dip(3).toFloat(), 1.0f)
                ellipsize = TextUtils.TruncateAt.END
                textSize = 17f
                textColor = ColorPalette.color("#383950")
                typeface = Typeface.DEFAULT_BOLD
            }.lparams(matchParent, wrapContent).apply {
                (layoutParams as FrameLayout.LayoutParams).topMargin =
                    (dip(10f) - HomeClassHelper.lineHeight(this) / 2).toInt()
            }
        }
    }
}
