/*
 * Shows one centred grey message in an 80dp-high row and falls back to a default text when the
 * bound tips are blank.
 */
package com.syritra.qukeduo.homepage.termdetail.fragment.lessonlist.unit

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.syritra.qukeduo.homepage.termdetail.fragment.lessonlist.list.BaseLessonItem
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette

class LessonListUnbindItem(ctx: Context) : BaseLessonItem(ctx) {
    init {
        frameLayout {
            lparams(matchParent, dip(80))
            viewTips = textView {
                textColor = ColorPalette.parseColor("#7F89A1")
                textSize = 14f
                gravity = Gravity.CENTER
                text = "敬请期待"
            }
        }
    }

    /**
     * lateinit has no initializer, so declaring it after init does not reset the view assigned
     * there.
     */
    lateinit var viewTips : TextView

    fun bindTips(tips : String?) {
        // Null, empty or whitespace-only tips fall back to the same default text that init sets.
        if (tips.isNullOrBlank()) {
            viewTips.text = "敬请期待"
        } else {
            viewTips.text = tips
        }
    }
}
