/*
 * Builds one row of the account-management list: a white RelativeLayout that fills the width and
 * is 50dp high, inside this FrameLayout. The row holds a title text 18dp from the left and an
 * arrow icon 18dp from the right, both centred vertically. Callers change the label through title.
 */
package com.syritra.qukeduo.biz.personal.account

import android.content.Context
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.core.viewext.addText
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors

/**
 * 个人中心-账号管理-item
 */
class AccountItem(
    ctx: Context
) : FrameLayout(ctx) {

    /**
     * The initial empty string goes straight into the backing field without running the setter. So
     * txtTitle is only written when a caller assigns title.
     */
    var title = ""
        set(value) {
            field = value
            txtTitle.text = value
        }

    /**
     * Assigned in init while the row is built, so it exists before any caller can reach the title
     * setter.
     */
    private lateinit var txtTitle: TextView

    init {
        relativeLayout {
            backgroundColor = ThemeColors.getWhite()
            // The params start as wrap-content. Their width is then widened to the parent and
            // their height fixed at 50dp.
            layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                width = matchParent
                height = dip(50)
            }

            txtTitle = addText {
                layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                    leftMargin = dip(18)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }
                textSize = 14f
                setTextColor(ThemeColors.parseColor("#333339"))
            }

            imageView(R.drawable.icon_new_personal_right_arrow) {
                layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    rightMargin = dip(18)
                }
            }
        }
    }
}
