/*
 * Builds a white row 50dp tall with an Anko relativeLayout. It holds a title on the left, an arrow
 * icon on the right and a thin gray divider. Assigning title updates the text view. A tap anywhere
 * on the row runs onItemClick, which is read at click time, so it can be replaced after
 * construction.
 */
package syritra.qukeduo.app.view

import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.util.addTextView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk27.listeners.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.view
import syritra.qukeduo.app.R
import unnamed.ColorPalette

class AboutItem(ctx: Context) : FrameLayout(ctx) {

    private lateinit var txtTitle: TextView

    /**
     * The initial empty string goes straight to the backing field, so the setter, and its use of
     * txtTitle, runs only on later assignments, after init has assigned txtTitle.
     */
    var title: String = ""
        set(value) {
            field = value
            txtTitle.text = value
        }

    var onItemClick: () -> Unit = {}

    init {
        relativeLayout {
            onClick {
                onItemClick.invoke()
            }
            backgroundColor = ColorPalette.white
            // The WRAP_CONTENT values passed to the constructor are overwritten at once, giving
            // full width and a fixed 50dp height.
            layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                width = MATCH_PARENT
                height = dip(50)
            }
            txtTitle = addTextView {
                textSize = 14f
                textColor = ColorPalette.parseColor("#333339")
            }.lparams {
                leftMargin = dip(18)
                addRule(RelativeLayout.CENTER_VERTICAL)
            }

            imageView {
                imageResource = R.drawable.about_arrow
            }.lparams {
                rightMargin = dip(32)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.CENTER_VERTICAL)
            }

            view {
                backgroundColor = ColorPalette.paleGray
            }.lparams {
                width = MATCH_PARENT
                // This is a half-dip divider with no alignment rule, so RelativeLayout places it
                // at the top of the row.
                height = dip(0.5f)
            }
        }
    }
}
