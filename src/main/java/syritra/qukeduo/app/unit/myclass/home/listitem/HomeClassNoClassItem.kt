/*
 * Shows a fixed empty-state card: a bold lesson-count line and a centered notice that no classes
 * are scheduled today. bindData ignores its data. The count text comes from
 * HomeClassHelper.formatLessonCount() once, at construction, so rebinding never refreshes it.
 */
package syritra.qukeduo.app.unit.myclass.home.listitem

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.FrameLayout

import app.learn.progress.HomeClassHelper

import org.jetbrains.anko.*

import syritra.qukeduo.app.base.BaseItemView

import unnamed.ColorPalette

class HomeClassNoClassItem(ctx: Context) : BaseItemView<Any>(ctx) {

    override fun bindData(data: Any) {
    }

    init {
        frameLayout {
            padding = dip(28)
            layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
            textView(HomeClassHelper.formatLessonCount()) {
                textColor = ColorPalette.parseColor("#383950")
                textSize = 15f
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }.lparams(wrapContent, wrapContent){
                topMargin = dip(7)
                leftMargin = dip(18)
            }

            // Sits 57dp below the frame's top padding, under the count line, centered
            // horizontally.
            textView {
                textColor = ColorPalette.parseColor("#ff999999")
                textSize = 17f
                text = "今日暂无课程安排"
            }.lparams(wrapContent, wrapContent){
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = dip(57)
            }
        }
    }
}
