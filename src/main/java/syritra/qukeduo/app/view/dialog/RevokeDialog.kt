/*
 * Shows a centred white card with a prompt title, a divider, a message line and one gradient
 * button that runs onBuyClick and closes the dialog. Unlike NotFollowDialog, the button text and
 * tap handler are fixed when the view is built in init. Only the message text is applied later, in
 * start, so callers set message and onBuyClick before the dialog starts.
 */
package syritra.qukeduo.app.view.dialog

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.util.addTextView
import app.ui.util.createGradient
import app.ui.util.getAppString
import app.ui.util.getScreenWidth2
import app.util.DisplayUtil
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import syritra.qukeduo.app.R
import syritra.qukeduo.app.view.ButtonWithBlueBg
import unnamed.ColorPalette

class RevokeDialog : BaseCenterDialog() {
    private lateinit var txtTip: TextView
    private lateinit var cvBuy: ButtonWithBlueBg
    /**
     * Lazy, so requireActivity() runs only on the first read inside the layout lambda, which
     * therefore needs the dialog attached; the card has 11dp corners.
     */
    private val drawable by lazy {
        createGradient(
            listOf(
                ColorPalette.white, ColorPalette.white
            ), requireActivity().dip(11).toFloat()
        )
    }

    /**
     * A two-tone blue gradient with 19dp corners, lazy for the same reason as drawable.
     */
    private val buyDrawable by lazy {
        createGradient(
            listOf(
                ColorPalette.parseColor("#6981ff"),
                ColorPalette.parseColor("#8195FF")
            ), requireActivity().dip(19).toFloat()
        )
    }

    var onBuyClick: () -> Unit = {}
    /**
     * Copied into txtTip only in start, so changes made after start do not show.
     */
    var message = ""

    init {
        generateView { container ->
            val dialogWidth =
                context?.run { getScreenWidth2() - DisplayUtil.dpToPx(this, 49f) * 2 } ?: 0
            // dialogWidth is getScreenWidth2() minus 49dp on each side, or 0 with no context. For
            // example, 720px at density 2 gives 720 - 196 = 524px.
            container.verticalLayout {
                layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                    width = dialogWidth
                }
                backgroundDrawable = drawable
                gravity = Gravity.CENTER_HORIZONTAL

                addTextView(getAppString(R.string.prompt)) {
                    textSize = 17f
                    textColor = ColorPalette.parseColor("#6981FF")
                }.lparams {
                    verticalMargin = dip(14)
                }
                // A 1dp-high divider across the full card width, under the title.
                view {
                    backgroundColor = ColorPalette.paleGray
                }.lparams(matchParent, dip(1))
                txtTip = addTextView {
                    textSize = 16f
                    textColor = ColorPalette.parseColor("#333339")
                }.lparams {
                    horizontalMargin = dip(15)
                    topMargin = context.dip(21)
                    bottomMargin = context.dip(23)
                }
                cvBuy = customView<ButtonWithBlueBg> {
                    lparams {
                        width = dip(170)
                        height = dip(38)
                        bottomMargin = dip(22)
                    }
                    buttonDrawable = buyDrawable
                    txtContent = getAppString(R.string.buy_advisor)
                    // The lambda reads onBuyClick at tap time, so a callback assigned after
                    // construction still takes effect.
                    onLoginClick = {
                        onBuyClick()
                        dismissDialog()
                    }
                }
            }
        }
    }

    /**
     * Needs txtTip assigned by the layout lambda first, otherwise the lateinit read throws.
     */
    override fun start() {
        txtTip.text = message
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
