/*
 * Builds a centered dialog that shows an installment payment amount and a period count. It also
 * has a buy image that runs a caller-supplied callback and then dismisses, and a close image that
 * only dismisses. The view tree is built once in init. setPrice and setCount only store values,
 * and start copies them into the two text views, so both setters must be called before start for
 * the text to show them.
 */
package syritra.qukeduo.app.view.dialog

import android.graphics.Typeface
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.util.designToPx
import app.ui.util.getAppString
import app.ui.util.scaleByRatio
import app.ui.util.str
import app.ui.util.addTextView
import app.ui.util.setOnSingleClickListener
import dev.zalvilin.app.tool.qkd.file.preview.R
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import unnamed.ColorPalette

class InstallmentDialog : BaseCenterDialog() {

    /**
     * Assigned while init builds the layout, so start can read it without a lateinit failure.
     */
    private lateinit var txtPrice: TextView
    private lateinit var txtCount: TextView
    /**
     * Defaults to a no-op, so tapping buy without assigning this just closes the dialog.
     */
    var onBuyClick: () -> Unit = {}
    private var price = 0
    private var count = 0

    override fun start() {
        // price is kept in cents
        txtPrice.text = str(R.string.current_payment).format(price / 100f)
        // Unlike price, the count is passed through unchanged as an Int.
        txtCount.text = str(R.string.periods).format(count)

    }

    fun setCount(count: Int) {
        this.count = count
    }

    fun setPrice(price: Int) {
        this.price = price
    }

    init {
        generateView {
            relativeLayout {
                lparams {
                    width = 310f.designToPx()
                    // The outer height is derived from the 310 by 306 design pair, and the inner
                    // panel at 97 uses the 310 by 243 pair.
                    height = scaleByRatio(310f, 306f)
                }
                relativeLayout {
                    backgroundResource = R.drawable.dialog_installment_background
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        verticalLayout {
                            addTextView(getAppString(R.string.txt_home)) {
                                textSize = 17f
                                textColor = ColorPalette.instance.white
                            }.lparams(width = 153f.designToPx())
                            txtPrice = addTextView {
                                textSize = 25f
                                textColor = ColorPalette.instance.parseColor("#FBCF29")
                                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                            }.lparams {
                                margin = dip(4)
                            }
                            txtCount = addTextView {
                                textSize = 15f
                                textColor = ColorPalette.instance.white
                            }
                        }

                        imageView(R.drawable.dialog_installment_what)
                    }.lparams(matchParent, wrapContent) {
                        topMargin = dip(40)
                        leftMargin = dip(37)
                    }

                    // The buy image sits at the bottom of the inner background panel, 18dp above
                    // its edge.
                    imageView(R.drawable.dialog_installment_ok) {
                        setOnSingleClickListener {
                            // The callback runs before dismissDialog, so it executes while the
                            // dialog is still showing.
                            onBuyClick.invoke()
                            dismissDialog()
                        }
                    }.lparams {
                        setMargins(0, 0, 0, dip(18))
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    }
                }.lparams {
                    width = matchParent
                    height = scaleByRatio(310f, 243f)
                }

                // Aligned to the bottom of the outer layout rather than the inner panel, and it
                // dismisses without calling onBuyClick.
                imageView(R.drawable.dialog_installment_close) {
                    setOnClickListener {
                        dismissDialog()
                    }
                }.lparams {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }
            }
        }
    }
}
