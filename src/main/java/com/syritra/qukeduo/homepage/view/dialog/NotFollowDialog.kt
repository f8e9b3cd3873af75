/*
 * Builds a centered dialog in code: a white card holding an icon, a tip text and a blue button.
 * start chooses the wording and the button action from hasPurchased. If it is true, the apply
 * texts and applyAction are used; otherwise the buy texts and buyAction are used. Either way,
 * hideDialog runs after the action. Both actions default to no-ops, so a tap without assigned
 * actions only closes the dialog.
 */
package com.syritra.qukeduo.homepage.view.dialog

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.dialog.BaseCenterDialog
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.view.ButtonWithBlueBg
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import unnamed.ThemeColors
import com.syritra.qukeduo.core.viewext.screenWidth

class NotFollowDialog : BaseCenterDialog() {
    /**
     * Both views are assigned inside the generateView block and read in start, so that block must
     * have run before start.
     */
    private lateinit var buyButton: ButtonWithBlueBg
    private lateinit var tipTextView: TextView

    var applyAction: () -> Unit = {}
    var buyAction: () -> Unit = {}
    /**
     * Read only in start, so setting it after start has run does not change the shown texts until
     * start runs again.
     */
    var hasPurchased = false

    /**
     * Lazy, so requireActivity is only called when the view builder first reads the drawable, not
     * when the object is constructed.
     */
    private val drawable: GradientDrawable by lazy {
        createGradientDrawable(
            listOf(ThemeColors.getWhite(), ThemeColors.getWhite()), requireActivity().dip(
                DIVIDE_AXIOS_WIDTH
            )
        )
    }

    private val buyDrawable: GradientDrawable by lazy {
        createGradientDrawable(
            listOf(ThemeColors.parseColor("#6981ff"), ThemeColors.parseColor("#6981ff")),
            requireActivity().dip(BUY_AXIOS_WIDTH)
        )
    }

    init {
        generateView {
            // Screen width minus 49dp on each side
            val dialogWidth = context?.let {
                screenWidth - it.dip(49f) * 2
            } ?: 0
            verticalLayout {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Replaces the WRAP_CONTENT width with the computed fixed width.
                    width = dialogWidth
                }

                padding = dip(DIALOG_PADDING)
                backgroundDrawable = drawable
                gravity = Gravity.CENTER_HORIZONTAL

                imageView {
                    imageResource = R.drawable.icon_not_follow_tip
                }
                // The result of addText is kept so start can fill in the text later.
                tipTextView = addText {
                    setTextSize(16f)
                    textColor = ThemeColors.parseColor("#333339")
                }.apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        verticalMargin = dip(14)
                    }
                }
                buyButton = customView<ButtonWithBlueBg> {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Fixed size of 172 by 39 dp, converted through dip.
                        width = dip(BUTTON_WIDTH)
                        height = dip(BUTTON_HEIGHT)
                    }
                    buttonDrawable = buyDrawable
                }
            }
        }
    }


    override fun start() {
        if (hasPurchased) {
            tipTextView.text = str(R.string.syritra_qukeduo_term_detail_dialog_title_not_apply)
            buyButton.txtContent = buyButton.str(
                R.string.syritra_qukeduo_term_detail_dialog_button_apply
            )
            // The action runs before the dialog is hidden.
            buyButton.onLoginClick = {
                applyAction.invoke()
                hideDialog()
            }
        } else {
            tipTextView.text = str(R.string.syritra_qukeduo_term_detail_dialog_title_not_buy)
            buyButton.txtContent = buyButton.str(
                R.string.syritra_qukeduo_term_detail_dialog_button_buy
            )
            buyButton.onLoginClick = {
                buyAction.invoke()
                hideDialog()
            }
        }
    }

    /**
     * Values are in dp and pass through dip before use, except that the first two go to
     * createGradientDrawable.
     */
    companion object {
        private const val DIVIDE_AXIOS_WIDTH = 7
        private const val BUY_AXIOS_WIDTH = 19.5f
        private const val DIALOG_PADDING = 16
        private const val BUTTON_WIDTH = 172
        private const val BUTTON_HEIGHT = 39
    }
}
