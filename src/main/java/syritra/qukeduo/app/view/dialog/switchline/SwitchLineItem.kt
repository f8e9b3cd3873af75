/*
 * Shows one selectable row for a Node: a checkbox drawn with the node's icon, the node's label
 * beside it, and a thin divider along the bottom. The layout is built once in init. bindData then
 * only copies the icon, label and selection onto the existing views, so the same row can be
 * rebound to different nodes. Selection shows up twice: as the checkbox's checked state, and as
 * the label's selected state, which the color list turns into one of two text colors.
 */
package syritra.qukeduo.app.view.dialog.switchline

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.view
import syritra.qukeduo.app.base.BaseItemView
import tools.app.common.extensions.addTextView
import tools.app.common.extensions.setBackgroundColors
import app.tree.Node
import unnamed.ColorPalette

class SwitchLineItem @JvmOverloads constructor(ctx: Context) : BaseItemView<Node>(ctx) {
    /**
     * Built by the provider object on first access, which happens while init styles the label, so
     * each row gets its own color list.
     */
    private val textColorSelector by lazy(SelectedTextColorProvider)
    private lateinit var cbIcon: CheckBox
    private lateinit var txtName: TextView

    init {
        relativeLayout {
            lparams {
                width = matchParent
                height = dip(52)
            }
            cbIcon = checkBox {
                // The checkbox needs an id because rightOf(cbIcon) below refers to it by id in the
                // relative layout rules.
                id = View.generateViewId()
            }.lparams {
                leftMargin = dip(29)
                centerVertically()
            }
            txtName = addTextView {
                id = View.generateViewId()
                textSize = 17f
                setTextColor(textColorSelector)
            }.lparams {
                leftMargin = dip(20)
                centerVertically()
                rightOf(cbIcon)
            }
            view {
                backgroundDrawable = GradientDrawable().apply {
                    setBackgroundColors(listOf("#ffffff", "#ffffff"), 0.3F)
                }
            }.lparams {
                width = matchParent
                height = dip(.5F)
                alignParentBottom()
            }
        }
    }

    override fun bindData(data: Node) {
        cbIcon.setButtonDrawable(data.icon)
        cbIcon.isChecked = data.isSelected
        // Marking the label as selected is what switches its color through textColorSelector;
        // checking the box alone would leave the text color unchanged.
        txtName.isSelected = data.isSelected
        txtName.text = data.label
    }

    private object SelectedTextColorProvider : () -> ColorStateList {
        override fun invoke(): ColorStateList {
            // The first matching state set wins, so the selected entry comes before its negation,
            // which matches every other state.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_selected)
            )
            val colors = intArrayOf(
                ColorPalette.parseColor("#6981ff"),
                ColorPalette.white
            )
            return ColorStateList(states, colors)
        }
    }
}
