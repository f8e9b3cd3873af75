/*
 * Shows a centered chat notice whose label starts with the chat_banned_message string and sits on
 * a rounded white background. The label is built in init, and setting bannedContent later replaces
 * its text.
 */
package syritra.qukeduo.app.unit.player.chat.chatitem

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.base.util.getString
import app.common.base.util.setBackgroundColors
import app.common.base.util.textView
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import syritra.qukeduo.app.R
import unnamed.ColorPalette

class LandscapeChatBannedItem(ctx: Context) : BaseChatItem(ctx) {


    /**
     * This is created lazily on first access, which happens in init when the label's background is
     * set. Both colours are white, so the fill looks uniform, and the 4dp radius is converted to
     * pixels as a float.
     */
    private val drawable by lazy {
        GradientDrawable().apply {
            setBackgroundColors(
                this,
                listOf("#ffffff", "#ffffff"),
                0.5f
            )
            cornerRadius = dip(4).toFloat()
        }
    }

    /**
     * The property initializer writes the backing field directly without running the setter. The
     * "" default therefore never touches txtBanned before init creates it, and the label keeps the
     * resource string until a value is assigned.
     */
    var bannedContent: String = ""
        set(value) {
            field = value
            txtBanned.text = value
        }

    private lateinit var txtBanned: TextView

    init {
        constraintLayout {
            id = View.generateViewId()
            lparams {
                width = matchParent
                height = matchParent
                topMargin = dip(10)
            }
            txtBanned = textView(getString(R.string.chat_banned_message)) {
                // Horizontal gravity centers each line of the text inside the label when the text
                // wraps.
                gravity = Gravity.CENTER_HORIZONTAL
                textSize = 12f
                textColor = ColorPalette.parseColor("#363636")
                horizontalPadding = dip(7)

                backgroundDrawable = drawable
            }.lparams {
                // Constraining all four sides to the parent centers the wrap-sized label both
                // ways, so the background hugs only the text and its 7dp side padding.
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
    }
}
