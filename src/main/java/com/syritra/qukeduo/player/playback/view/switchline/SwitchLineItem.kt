/*
 * Renders one Node as a 52dp row with a non-clickable checkbox showing the node's icon, its value
 * as text, and a thin translucent divider along the bottom. The layout is built once in init.
 * bindData casts the untyped item to Node, and bindNode then sets the icon, the checked state and
 * the text. The text's selected state picks its colour from a selector that is built lazily.
 */
package com.syritra.qukeduo.player.playback.view.switchline

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.backgroundColors
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.view
import unnamed.ThemeColors

class SwitchLineItem(ctx: Context) : BaseItemView<Any?>(ctx) {

    private lateinit var cbIcon: CheckBox
    private lateinit var txtName: TextView

    /**
     * Selected text uses the fixed blue and all other text uses the theme white; the selected
     * state is listed first because ColorStateList returns the first state set that matches.
     */
    private val textColorSelector: ColorStateList by lazy {
        //控制字体颜色
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(-android.R.attr.state_selected)
        )
        val colors = intArrayOf(
            ThemeColors.parseColor("#6981ff"),
            ThemeColors.getWhite()
        )

        ColorStateList(states, colors)
    }

    override fun bindData(data: Any?) {
        // Any item that is not a Node, null included, fails this cast with an exception.
        bindNode(data as Node)
    }

    init {
        relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(matchParent, dip(52))
            cbIcon = checkBox {
                id = generateViewId()
                // The checkbox takes no clicks, so its checked state changes only through
                // bindNode.
                isClickable = false

            }.lparams {
                leftMargin = dip(29)
                centerVertically()
            }
            txtName = addText {
                id = generateViewId()
                textSize = 17f
                setTextColor(textColorSelector)
            }.lparams {
                leftMargin = dip(20)
                centerVertically()
                // This anchors to cbIcon by its generated id, which was assigned above.
                rightOf(cbIcon)
            }
            view {
                val drawable = GradientDrawable()
                drawable.backgroundColors(
                    listOf(
                        "#ffffff",
                        "#ffffff"
                    ), 0.3f
                )
                backgroundDrawable = drawable
            }.lparams(matchParent, dip(0.5f)) {
                alignParentBottom()
            }
        }
    }

    fun bindNode(data: Node) {
        cbIcon.buttonDrawable = data.icon
        // The checkbox and the text share the same flag, so the tick and the text colour stay in
        // step.
        cbIcon.isChecked = data.isSelected
        txtName.isSelected = data.isSelected
        txtName.text = data.value
    }
}
