/*
 * A 50dp white row with a title text at the left and an image pinned to the right, both vertically
 * centred. Setting title stores the string and writes it into the text view that init created.
 */
package syritra.qukeduo.app.unit.account

import android.content.Context
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import common.app.core.util.addTextView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent
import unnamed.ColorPalette

class AccountItem(ctx: Context) : FrameLayout(ctx) {

    init {
        val txt = relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(matchParent, dip(50))

            backgroundColor = ColorPalette.white
            addTextView {
                textSize = 14.0f
                textColor = ColorPalette.parseColor("#333339")
            }.let {
                // The text gets an 18dp left margin, and the image on the right mirrors it with an
                // 18dp right margin.
                it.layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                    leftMargin = dip(18)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }
                txtTitle = it
            }
            imageView {
                imageResource = 2131230964
            }.layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                rightMargin = dip(18)
            }
        }
    }

    /**
     * Assigned in init even though it is declared below it; this is legal because lateinit has no
     * initializer that would run afterwards and overwrite it.
     */
    private lateinit var txtTitle: TextView

    /**
     * The initializer writes the backing field directly without running the setter, so the text
     * view stays empty until title is assigned.
     */
    var title = ""
        set(value) {
            field = value
            txtTitle.text = value
        }
}
