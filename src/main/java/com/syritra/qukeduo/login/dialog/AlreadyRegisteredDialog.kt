/*
 * Shows a centered dialog holding a tip message above a single confirm button. The init block
 * passes a layout builder to generateView, and that builder keeps references to the text view and
 * the button. start() then copies tipMessage into the text view. A click runs the caller's
 * onConfirm and then hides the dialog.
 */
package com.syritra.qukeduo.login.dialog

import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.dialog.BaseCenterDialog
import com.syritra.qukeduo.core.DisplayUtils
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.screenWidth
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.login.R
import com.syritra.qukeduo.view.ButtonWithBlueBg
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import unnamed.ThemeColors

class AlreadyRegisteredDialog : BaseCenterDialog() {
    private lateinit var txtTip: TextView
    private lateinit var confirmButton: ButtonWithBlueBg

    /**
     * Lazy, so requireActivity() is not called when the dialog object is constructed, only on
     * first use while building the view.
     */
    private val drawable by lazy {
        createGradientDrawable(
            listOf(
                ThemeColors.getWhite(),
                ThemeColors.getWhite()),
            requireActivity().dip(11)
        )
    }

    private val buyDrawable by lazy {
        createGradientDrawable(listOf(
            ThemeColors.parseColor("#6981ff"),
            ThemeColors.parseColor("#8195FF")
        ), requireActivity().dip(19))
    }

    /**
     * Read only at click time, so it can be replaced any time before the button is pressed; the
     * default does nothing.
     */
    var onConfirm: () -> Unit = {}
    /**
     * Copied into the text only in start(), so a change made after start() is not shown until
     * start() runs again.
     */
    var tipMessage = ""

    init {
        generateView {
            // Dialog width leaves a 49dp gap on each side of the screen
            val dialogWidth = context?.let {
                // For example, with screenWidth 1080 and dp2px(49) giving 147, the width is 1080 -
                // 294 = 786; with no context the width falls back to 0.
                screenWidth - DisplayUtils.dp2px(it, 49f) * 2
            }?: 0
            verticalLayout {
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    width = dialogWidth
                }

                background = drawable
                gravity = Gravity.CENTER_HORIZONTAL
                addText {
                    gravity = Gravity.CENTER_HORIZONTAL
                    textSize = 16f
                    textColor = ThemeColors.parseColor("#333339")
                }.lparams(WRAP_CONTENT, WRAP_CONTENT) {
                    horizontalMargin = requireActivity().dip(36)
                    topMargin = requireActivity().dip(42)
                    bottomMargin = requireActivity().dip(23)
                }.also { txtTip = it }

                customView<ButtonWithBlueBg> {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                        width = requireActivity().dip(170)
                        height = requireActivity().dip(38)
                        bottomMargin = requireActivity().dip(22)
                    }
                    buttonDrawable = buyDrawable
                    txtContent = str(R.string.syritra_qukeduo_common_dialog_button_known)
                    // onConfirm runs before hideDialog(), so the callback still executes while the
                    // dialog is showing.
                    onLoginClick = {
                        onConfirm()
                        hideDialog()
                    }
                }.also {  confirmButton = it  }

            }
        }
    }

    override fun start() {
        // txtTip is lateinit and is only assigned inside the generateView builder, so reading it
        // here throws if that builder has not yet run.
        txtTip.text = tipMessage
    }
}
