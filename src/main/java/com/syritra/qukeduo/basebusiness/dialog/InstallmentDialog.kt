/*
 * Builds a centred purchase prompt in code with Anko. The init block passes
 * ContentBuilder.buildContent to generateView. That layout is a background panel holding a title,
 * price and count texts, a lock image and a buy button, with a close icon below it. buildContent
 * stores the price and count TextViews back on the dialog, and start fills them from the values
 * given to setPrice and setCount. The buy button runs buyAction and then hideDialog, while the
 * close icon only calls hideDialog.
 */
package com.syritra.qukeduo.basebusiness.dialog

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.R
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.dp
import com.syritra.qukeduo.core.viewext.scaleWithRatio
import com.syritra.qukeduo.core.viewext.setSingleClick
import com.syritra.qukeduo.core.viewext.str
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk25.listeners.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

class InstallmentDialog : BaseCenterDialog() {

    /**
     * Callback run by the buy button before the dialog hides; it defaults to EmptyAction.run, a
     * no-op, so tapping buy without setting it only closes the dialog.
     */
    var buyAction: () -> Unit = EmptyAction::run
    /**
     * Assigned inside buildContent, so reading it before the content is built throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var txtPrice: TextView
    private lateinit var txtCount: TextView
    /**
     * Integer price that start divides by 100 for display, so it is held in hundredths of the
     * shown unit.
     */
    private var price = 0
    private var count = 0

    init {
        generateView(ContentBuilder(this)::buildContent)
    }

    private object EmptyAction {

        fun run() = Unit
    }

    /**
     * Only stores the value; the text changes on the next start call, not here.
     */
    fun setPrice(price: Int) {
        this.price = price
    }

    fun setCount(count: Int) {
        this.count = count
    }

    /**
     * Reads price and count at call time, so the setters must run first; a price of 1999 is passed
     * to the format string as 19.99F. txtPrice and txtCount must already have been assigned by
     * buildContent.
     */
    override fun start() {
        txtPrice.text = String.format(
            str(R.string.syritra_qukeduo_dialog_installment_price),
            price / 100F
        )
        txtCount.text =
            String.format(
                str(R.string.syritra_qukeduo_featured_class_count),
                count
            )
    }

    /**
     * Keeps the dialog reference so the layout code can assign its private TextViews and reach
     * buyAction and hideDialog.
     */
    private class ContentBuilder(private val dialog: InstallmentDialog) {

        fun buildContent(container: ViewManager): Unit = container.run {

            // The outer frame is 310dp wide; the inner panel sits at its top with no alignment
            // rule, and the close icon is aligned to its bottom.
            relativeLayout {
                layoutParams =
                    RelativeLayout.LayoutParams(310F.dp, 310F.scaleWithRatio(306F))
                relativeLayout {
                    backgroundResource = R.drawable.icon_term_installment_bg
                    linearLayout {
                        setGravity(Gravity.CENTER_VERTICAL)
                        verticalLayout {
                            // Only the title gets a fixed 153dp width; the price and count texts
                            // below keep their default sizes.
                            addText("尚未购买此部分课程", TitleStyle::applyStyle).lparams {
                                width = 153F.dp
                            }
                            dialog.txtPrice = addText { HighlightStyle.applyStyle(this) }.lparams {
                                verticalMargin = dip(4)
                            }
                            dialog.txtCount =
                                addText { SubtitleStyle.applyStyle(this) }
                        }
                        imageView {
                            imageResource = R.drawable.icon_term_installment_lock
                        }
                    }.lparams {
                        width = matchParent
                        topMargin = dip(40)
                        leftMargin = dip(37)
                    }
                    imageView {
                        imageResource = R.drawable.icon_dialog_installment_button_buy
                        setSingleClick { BuyClickAction().performBuy() }
                    }.lparams {
                        bottomMargin = dip(18)
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                    }
                }.lparams {
                    width = matchParent
                    height = 310F.scaleWithRatio(243F)
                }

                imageView(R.drawable.icon_term_detail_subscribe_dialog_close) {
                    // Passes a bound reference to a fresh CloseClickAction's onClose, which
                    // ignores the clicked view.
                    onClick(CloseClickAction()::onClose)
                }.lparams(wrapContent, wrapContent) {
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                }
            }
        }

        private object TitleStyle {

            fun applyStyle(titleView: TextView): Unit = titleView.run {
                textSize = 17F
                textColor = ColorPalette.white
            }
        }

        private object HighlightStyle {

            fun applyStyle(highlightView: TextView): Unit = highlightView.run {
                textSize = 25F
                // This is the only colour parsed from a hex string; the other styles take theirs
                // from ColorPalette.
                textColor = ColorPalette.parseColor("#FBCF29")
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
        }

        private object SubtitleStyle {

            fun applyStyle(subtitleView: TextView): Unit = subtitleView.run {
                textSize = 15F
                textColor = ColorPalette.white
            }
        }

        private inner class BuyClickAction {

            /**
             * buyAction runs while the dialog is still showing, and hideDialog follows it, so an
             * exception thrown by buyAction skips hiding.
             */
            fun performBuy() = dialog.run {
                buyAction()

                hideDialog()
            }
        }

        private inner class CloseClickAction {

            fun onClose(it: View?): Unit = dialog.run {
                hideDialog()
            }
        }
    }
}
