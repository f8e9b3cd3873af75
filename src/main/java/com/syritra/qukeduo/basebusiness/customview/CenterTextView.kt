/*
 * Builds a 65dp-high row in code with one centred 15sp text and a 1dp light-grey divider along the
 * bottom, inside a RelativeLayout added to this FrameLayout. The text view is created in init and
 * kept in a lateinit field, and the txtCenterContent setter writes straight into it.
 */
package com.syritra.qukeduo.basebusiness.customview

import android.content.Context
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.core.viewext.addText
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class CenterTextView(ctx: Context) : FrameLayout(ctx){
    private lateinit var txtCenter: TextView
    /**
     * The initial empty string is not pushed to the view; only assignments after construction
     * update the text.
     */
    var txtCenterContent = ""
    set(value) {
        field = value
        txtCenter.text = value
    }

    init {
        relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent)
                .apply {
                    width = matchParent
                    height = ctx.dip(65)
                }
            txtCenter = addText {
                textSize = 15f
                textColor = ColorPalette.parseColor("#333339")
            }.lparams(wrapContent, wrapContent) {
                centerInParent()
            }
            // Full-width 1dp line pinned to the bottom edge.
            view {
                backgroundColor = ColorPalette.lighterGray
            }.lparams(wrapContent, wrapContent) {
                width = matchParent
                height = context.dip(1)
                alignParentBottom()
            }
        }

    }
}
