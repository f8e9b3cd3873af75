/*
 * Shows a centred white card with an image, a tip line and one blue button. The button's wording
 * and action switch between an apply flow and a buy flow. The layout is built once through
 * generateView in init. start then fills in the text and wires the button according to applyMode,
 * so a tap runs the matching callback and closes the dialog.
 */
package syritra.qukeduo.app.view.dialog

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.util.addTextView
import app.ui.util.createGradient
import app.ui.util.getAppString
import app.util.DisplayUtil
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import syritra.qukeduo.app.R
import syritra.qukeduo.app.view.ButtonWithBlueBg
import unnamed.ColorPalette

class NotFollowDialog : BaseCenterDialog() {

    private lateinit var txtTip: TextView
    private lateinit var cvBuy: ButtonWithBlueBg
    /**
     * Read only in start, so it must be set before start runs to pick the apply text and
     * onApplyClick instead of the buy text and onBuyClick.
     */
    var applyMode = false
    var onApplyClick: () -> Unit = {}
    var onBuyClick: () -> Unit = {}
    /**
     * Lazy, so requireActivity() is not called until the first read inside the layout lambda,
     * which therefore needs the dialog attached; the card has 7dp corners.
     */
    private val drawable by lazy {
        createGradient(
            listOf(
                ColorPalette.white, ColorPalette.white
            ), requireActivity().dip(7).toFloat()
        )
    }

    /**
     * A flat blue fill with 19.5dp corners, also lazy for the same attach reason as drawable.
     */
    private val buyDrawable by lazy {
        createGradient(
            listOf(
                ColorPalette.parseColor("#6981ff"),
                ColorPalette.parseColor("#6981ff")
            ), requireActivity().dip(19.5f).toFloat()
        )
    }

    init {
        generateView { container ->
            val dialogWidth =
                context?.run { DisplayUtil.getScreenWidth(this) - DisplayUtil.dpToPx(this, 49f) * 2 }
                        ?: 0
            // dialogWidth is the screen width minus a 49dp margin on each side. For example,
            // 1080px at density 3 gives 1080 - 2*147 = 786px. With no context it falls back to 0.
            container.verticalLayout {
                layoutParams = LinearLayout.LayoutParams(wrapContent,wrapContent).apply{
                    width = dialogWidth.toInt()
                }
                backgroundDrawable = drawable
                padding = dip(16)
                gravity = Gravity.CENTER_HORIZONTAL

                imageView {
                    imageResource = R.drawable.icon_write_wechat
                }
                // Text stays empty here and is filled in by start.
                txtTip = addTextView {
                    textSize = 16f
                    textColor = ColorPalette.parseColor("#333339")
                }.lparams {
                    verticalMargin = dip(14)
                }
                cvBuy = customView<ButtonWithBlueBg> {
                    lparams {
                        width = dip(172)
                        height = dip(39)
                    }
                    buttonDrawable = buyDrawable
                }
            }
        }
    }


    /**
     * Relies on txtTip and cvBuy having been assigned by the generateView lambda, otherwise the
     * lateinit reads throw. Each handler invokes the callback property as it stands at tap time,
     * then dismisses.
     */
    override fun start() {
        if (applyMode) {
            txtTip.text = getAppString(R.string.notfollow_advisor)
            cvBuy.txtContent = cvBuy.getAppString(R.string.apply_to_prove)
            cvBuy.onLoginClick = {
                onApplyClick()
                dismissDialog()
            }
        } else {
            txtTip.text = getAppString(R.string.notfollow_tip)
            cvBuy.txtContent = cvBuy.getAppString(R.string.buy_lesson)
            cvBuy.onLoginClick = {
                onBuyClick()
                dismissDialog()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
