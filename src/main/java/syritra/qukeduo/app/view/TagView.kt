/*
 * Shows a short orange label centred on a tag background; setting content copies the string into
 * the inner text view.
 */
package syritra.qukeduo.app.view

import android.content.Context
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.syritra.qukeduo.core.viewext.addText
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import syritra.qukeduo.app.R
import unnamed.ThemeColors

class TagView(ctx: Context) : FrameLayout(ctx) {
    var content: String = ""
        set(value) {
            field = value
            txtContent.text = value
        }

    /**
     * Assigned in init; content's default goes to the backing field without calling the setter, so
     * this is never read before it exists.
     */
    private lateinit var txtContent: TextView

    init {
        relativeLayout {
            backgroundResource = R.drawable.icon_tag_bg
            txtContent = addText {
                textSize = 10f
                textColor = ThemeColors.parseColor("#FF6B00")
            }.lparams {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
    }
}
