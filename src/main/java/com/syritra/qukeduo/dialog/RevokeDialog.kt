/*
 * A centered dialog that asks the user to confirm a revoke. The init block builds its layout
 * through generateView: a title, a divider, a message text and a gradient button. Callers set
 * tipText and onRevoke, and start() copies tipText into the message view. Pressing the button runs
 * onRevoke and then hides the dialog.
 */
package com.syritra.qukeduo.dialog

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.R
import com.syritra.qukeduo.basebusiness.dialog.BaseCenterDialog
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.core.DisplayUtils
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.core.viewext.screenWidth
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.view.ButtonWithBlueBg
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

class RevokeDialog : BaseCenterDialog() {

    /**
     * Lazy, so requireActivity() is reached only on first use inside the layout block, not while
     * the dialog is being constructed.
     */
    private val drawable: GradientDrawable by lazy {
        createGradientDrawable(
            listOf(ColorPalette.white, ColorPalette.white),
            requireActivity().dip(11)
        )
    }
    private val buyDrawable: GradientDrawable by lazy {
        createGradientDrawable(
            listOf(ColorPalette.parseColor("#6981ff"), ColorPalette.parseColor("#8195FF")),
            requireActivity().dip(19)
        )
    }
    /**
     * No-op by default. It is invoked before hideDialog, so it runs while the dialog is still
     * showing.
     */
    var onRevoke = {}
    /**
     * Read only in start(), so a value assigned after start() never reaches the message view.
     */
    var tipText: String = ""
    /**
     * Assigned inside the generateView block. start() reads it, so that block must have run before
     * start() or the lateinit access throws.
     */
    private lateinit var txtTip: TextView
    private lateinit var revokeButton: ButtonWithBlueBg

    init {
        generateView {
            // Screen width minus a 49dp inset on each side; 0 when not attached
            val dialogWidth = context?.let { screenWidth.minus(DisplayUtils.dp2px(it, 49f) * 2) } ?: 0
            verticalLayout {
                // -2 is WRAP_CONTENT. The width is then replaced by dialogWidth, for example a
                // 1080px screen with a 49dp inset of 147px per side gives 786px.
                layoutParams = LinearLayout.LayoutParams(-2, -2).also {
                    it.width = dialogWidth
                }
                backgroundDrawable = drawable
                gravity = Gravity.CENTER_HORIZONTAL
                addText(str(R.string.syritra_qukeduo_common_dialog_title_tips)) {
                    textSize = 17f
                    textColor = ColorPalette.parseColor("#6981FF")
                }.layoutParams = LinearLayout.LayoutParams(-2, -2).also {
                    it.margin = context.dip(14)
                }
                view {
                    backgroundColor = ColorPalette.lightGray
                }.layoutParams = LinearLayout.LayoutParams(-2, -2).also {
                    it.height = context.dip(1)
                    it.width = matchParent
                }
                txtTip = addText {
                    textSize = 16f
                    textColor = ColorPalette.parseColor("#333339")
                }.also {
                    it.layoutParams = LinearLayout.LayoutParams(-2, -2).also { params ->
                        params.horizontalMargin = context.dip(15)
                        params.topMargin = context.dip(21)
                        params.bottomMargin = context.dip(23)
                    }
                }
                revokeButton =
                    customView<ButtonWithBlueBg> {
                        layoutParams = LinearLayout.LayoutParams(-2, -2).also {
                            it.width = context.dip(170)
                            it.height = context.dip(38)
                            it.bottomMargin = context.dip(22)
                        }
                        buttonDrawable = buyDrawable
                        txtContent = str(R.string.syritra_qukeduo_dialog_revoke_button)
                        // This callback serves as the revoke button's click handler.
                        onLoginClick = {
                            onRevoke()
                            hideDialog()
                        }
                    }
            }
        }
    }

    /**
     * Pushes the current tipText into the view each time start() runs.
     */
    override fun start() {
        txtTip.text = tipText
    }

}
