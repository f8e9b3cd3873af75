/*
 * Builds a fixed 65dp row that shows one line of text centered both ways, with a 1dp pale divider
 * along the bottom edge.
 */
package syritra.qukeduo.app.view

import android.content.Context
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.ui.util.addTextView
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import unnamed.ColorPalette

class CenterTextView(ctx: Context) : FrameLayout(ctx) {
    private lateinit var txtCenter: TextView

    /**
     * Setting this writes straight into the centered TextView, which exists once init has run; the
     * initializer stores the empty default without calling the setter, so the view starts with no
     * text set.
     */
    var txtCenterContent: String = ""
        set(value) {
            field = value
            txtCenter.text = value
        }

    init {
        // The inner RelativeLayout spans the full width of this frame, so the text is centered
        // across the whole row.
        relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                width = matchParent
                height = context.dip(65)
            }

            txtCenter = addTextView {
                textSize = 15f
                textColor = ColorPalette.parseColor("#333339")
            }.lparams {
                centerInParent()
            }

            view {
                backgroundColor = ColorPalette.paleGray
            }.lparams {
                width = matchParent
                height = context.dip(1)
                alignParentBottom()
            }
        }
    }
}
