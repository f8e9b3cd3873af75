/*
 * Shows one centred grey line of text in an 80dp-tall frame in place of a unit's lessons; the
 * adapter creates it and calls bindTips with the unit's tip.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.unit

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.list.BaseLessonItem
import unnamed.ColorPalette

/**
 * 单元下展示 tips 的子项
 */
class LessonListUnbindItem(ctx: Context) : BaseLessonItem(ctx) {

    /**
     * Assigned inside init, so it is ready before bindTips can be called.
     */
    lateinit var viewTips: TextView

    init {
        frameLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, dip(80))
            textView {
                textColor = ColorPalette.parseColor("#7F89A1")
                textSize = 14f
                gravity = Gravity.CENTER
                text = "敬请期待"
            }.apply { viewTips = this }
        }
    }

    fun bindTips(strTips: String?) {
        // Null, empty or whitespace-only tips fall back to the same placeholder the view starts
        // with, and every call sets the text, so a reused view never keeps an earlier unit's tip.
        if (strTips.isNullOrBlank()) viewTips.text = "敬请期待"
        else viewTips.text = strTips
    }
}
