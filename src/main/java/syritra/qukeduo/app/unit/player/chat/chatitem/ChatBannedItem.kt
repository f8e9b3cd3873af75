/*
 * Builds a centered notice row inside a horizontal LinearLayout: a thin line, a padded label, then
 * a matching line. The label is held in txtBanned, and its text changes only through the
 * bannedContent setter. The inherited bindData does nothing, so binding a ChatRespond leaves this
 * row unchanged.
 */
package syritra.qukeduo.app.unit.player.chat.chatitem

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import app.ui.util.addTextView
import app.ui.util.createGradient
import app.ui.util.getString
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import unnamed.ColorPalette

class ChatBannedItem(ctx: Context) : BaseChatItem(ctx) {

    /**
     * Lazy, so it is first built when the label reads it during init. createGradient is given the
     * same color twice.
     */
    private val drawable by lazy {
        createGradient(
            listOf(
                ColorPalette.parseColor("#eef1ff"),
                ColorPalette.parseColor("#eef1ff")
            ), dip(6)
        )
    }

    /**
     * The "" initializer writes the backing field without calling the setter, so the label keeps
     * its getString text until the first assignment.
     */
    var bannedContent: String = ""
        set(value) {
            field = value
            txtBanned.text = value
        }

    /**
     * Assigned during init, so the setter can use it on any constructed item.
     */
    lateinit var txtBanned: TextView

    init {
        linearLayout {
            lparams {
                width = matchParent
                height = matchParent
                horizontalMargin = dip(20)
                topMargin = dip(3)
                bottomMargin = dip(5)
            }

            // Centers the 1dp lines vertically against the taller padded label.
            gravity = Gravity.CENTER_VERTICAL

            // divider line left of the text
            view {
                backgroundColor = ColorPalette.parseColor("#eef1ff")
            }.lparams {
                width = dip(115)
                height = dip(1)
            }

            // Starts with the text that getString returns for this id; bannedContent replaces it
            // later.
            txtBanned = addTextView(getString(2131689813)) {
                textSize = 12F
                textColor = ColorPalette.parseColor("#6981ff")

                horizontalPadding = dip(8)
                verticalPadding = dip(6)

                backgroundDrawable = drawable
            }.lparams {
                // The 15dp margins keep a gap between the label and each line.
                horizontalMargin = dip(15)
            }

            // divider line right of the text
            view {
                backgroundColor = ColorPalette.parseColor("#eef1ff")
            }.lparams {
                width = dip(115)
                height = dip(1)
            }
        }
    }
}
