/*
 * Shows a centered dialog with a tip message above a single button, on a white card. The view tree
 * is built in init through generateView. start later copies tip into the label, so tip has to be
 * assigned before the dialog starts. Tapping the button calls onButtonClick and then dismisses the
 * dialog.
 */
package syritra.qukeduo.app.view.dialog

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.util.addTextView
import app.ui.util.createGradient
import app.ui.util.getScreenWidth2
import app.ui.util.str
import app.util.DisplayUtil
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import syritra.qukeduo.app.view.ButtonWithBlueBg
import unnamed.ColorPalette

class AlreadyRegisteredDialog : BaseCenterDialog() {
    /**
     * The default does nothing, so the button only dismisses unless a caller assigns this.
     */
    var onButtonClick: () -> Unit = {}
    var tip: String = ""

    /**
     * Both colors are white, giving a flat white fill. It is lazy so that requireActivity runs
     * only when the view-building code first reads it, which needs an attached activity.
     */
    private val drawable by lazy {
        createGradient(
            listOf(
                ColorPalette.instance.white,
                ColorPalette.instance.white
            ), requireActivity().dip(11)
        )
    }

    private val buyDrawable by lazy {
        createGradient(
            listOf(
                ColorPalette.instance.parseColor("#6981ff"),
                ColorPalette.instance.parseColor("#8195FF")
            ), requireActivity().dip(19)
        )
    }
    private lateinit var txtTip: TextView
    private lateinit var button: ButtonWithBlueBg

    init {
        generateView {
            // Screen width minus 49dp on each side
            val dialogWidth = context?.let { getScreenWidth2() - DisplayUtil.dp2px(it, 49f) * 2 } ?: 0
            // For example, a 1080px screen at density 3 gives 1080 - 147*2 = 786px. With no
            // context, the width falls back to 0.
            verticalLayout {
                layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                    width = dialogWidth
                }
                backgroundDrawable = drawable
                gravity = Gravity.CENTER_HORIZONTAL

                txtTip = addTextView {
                    gravity = Gravity.CENTER_HORIZONTAL
                    textSize = 16f
                    textColor = ColorPalette.instance.parseColor("#333339")
                }.lparams(wrapContent, wrapContent) {
                    leftMargin = dip(36)
                    rightMargin = dip(36)
                    topMargin = dip(42)
                    bottomMargin = dip(23)
                }

                button = customView<ButtonWithBlueBg> {
                    layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                        width = dip(170)
                        height = dip(38)
                        bottomMargin = dip(22)
                    }
                    buttonDrawable = buyDrawable
                    txtContent = str(2131689670)
                    // The caller's callback runs before dismissal, so it still sees the dialog
                    // open.
                    onLoginClick = {
                        onButtonClick()
                        dismissDialog()
                    }
                }
            }
        }
    }

    override fun start() {
        // tip is read only here, so later changes to tip are not shown while the dialog is up.
        txtTip.text = tip
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
