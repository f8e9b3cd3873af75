/*
 * Shows a fixed placeholder: a bold line from LessonUtils.buildTodayCountText above a centered,
 * fixed message. bindData ignores its data, so all content is set once in init.
 */
package com.syritra.qkd.biz.mylesson.home.listitem

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.FrameLayout
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.basebusiness.unit.utils.LessonUtils
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class HomeClassNoClassItem(ctx: Context) : BaseItemView<Any>(ctx) {

    override fun bindData(data: Any) {

    }

    init {
        frameLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
            padding = dip(28)
            textView {
                setTextColor(ColorPalette.parseColor("#383950"))
                textSize = 15F
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                // The count text is computed only once, when the item is constructed, so it does
                // not change unless the item is rebuilt.
                text = LessonUtils.buildTodayCountText()
            }.lparams(wrapContent, wrapContent) {
                topMargin = dip(7)
                leftMargin = dip(18)
            }
            textView {
                setTextColor(ColorPalette.parseColor("#ff999999"))
                textSize = 17F
                text = "今日暂无课程安排"
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER_HORIZONTAL
                // A 57dp top margin inside the same frame places this message below the count
                // line.
                topMargin = dip(57)
            }
        }
    }
}
