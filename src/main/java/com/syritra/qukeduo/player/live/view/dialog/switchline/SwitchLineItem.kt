/*
 * Builds one fixed-height list row in code: a checkbox used only as an icon, a label placed to its
 * right, and a thin divider along the bottom. bindData copies a Node's icon, selection flag and
 * value into those views. The label's color follows its selected state through a color selector,
 * so marking a row selected changes both the check mark and the text color without setting colors
 * directly.
 */
package com.syritra.qukeduo.player.live.view.dialog.switchline

import unnamed.ThemeColors
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.CheckBox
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
import org.jetbrains.anko.wrapContent

class SwitchLineItem(ctx: Context) : BaseItemView<Node>(ctx) {

    // Must be initialized before the views below read it
    private val textColorSelector: ColorStateList by lazy {
        // Specs are matched in order, so a selected label takes the first color and any other
        // label falls back to white.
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

    private lateinit var cbIcon: CheckBox
    private lateinit var txtName: TextView

    init {
        relativeLayout {
            lparams(matchParent, dip(52))

            cbIcon = checkBox {
                id = View.generateViewId()
                // Not clickable, so taps fall through to the row and the checked state changes
                // only through bindData.
                isClickable = false
            }.lparams(wrapContent, wrapContent) {
                leftMargin = dip(29)
                centerVertically()
            }

            txtName = addText {
                id = View.generateViewId()
                textSize = 17f
                setTextColor(textColorSelector)
            }.lparams {
                leftMargin = dip(20)
                centerVertically()
                // rightOf positions by the checkbox's view id, which is why both views get
                // generated ids.
                rightOf(cbIcon)
            }


            view {
                backgroundDrawable = GradientDrawable().apply {
                    backgroundColors(
                        arrayListOf(
                            "#ffffff",
                            "#ffffff"
                        ), 0.3f
                    )
                }
            }.lparams(matchParent, dip(.5f)) {
                alignParentBottom()
            }
        }
    }

    override fun bindData(data: Node) {
        // Swaps in the node's icon as the checkbox's button drawable; a null icon leaves no button
        // drawable at all.
        cbIcon.buttonDrawable = data.icon
        cbIcon.isChecked = data.isSelected
        txtName.isSelected = data.isSelected
        txtName.text = data.value
    }

}
