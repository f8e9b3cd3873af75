/*
 * Builds one tappable row, 50 dp high and full width, with a white background, a title on the
 * left, a right-arrow icon near the right edge and a thin black divider line. Setting title
 * updates the text shown, and a tap anywhere on the row runs onItemClick.
 */
package com.syritra.qukeduo.biz.personal.customview

import android.content.Context
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.core.viewext.addText
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk25.listeners.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors

class AboutItem(ctx: Context) : FrameLayout(ctx) {
    /**
     * The initial "" goes straight into the backing field without running the setter, so txtTitle
     * does not need to exist yet at that point.
     */
    var title = ""
        set(value) {
            field = value
            txtTitle.text = value
        }

    var onItemClick: () -> Unit = {}

    private lateinit var txtTitle: TextView

    init {
        relativeLayout {
            // onItemClick is looked up when the tap happens, so a handler assigned after
            // construction is still the one called.
            onClick { onItemClick() }
            backgroundColor = ThemeColors.getWhite()
            // The wrapContent values from the constructor are replaced at once by a full width and
            // a fixed 50 dp height.
            layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                width = matchParent
                height = dip(50)
            }

            txtTitle = addText {
                textSize = 14f
                textColor = ThemeColors.parseColor("#333339")
            }.lparams(wrapContent, wrapContent) {
                leftMargin = dip(18)
                centerVertically()
            }

            imageView(R.drawable.icon_arrow_right) {

            }.lparams(wrapContent, wrapContent) {
                rightMargin = dip(32)
                alignParentRight()
                centerVertically()
            }

            // The divider has no position rules, so the RelativeLayout places it at the row's top
            // edge.
            view {
                backgroundColor = ThemeColors.getBlack()
            }.lparams(matchParent, dip(0.5f)) {

            }

        }

    }
}
