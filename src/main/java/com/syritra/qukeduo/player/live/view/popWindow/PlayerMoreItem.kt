/*
 * Builds one tappable row for the player's more pop-up: a transparent, centred linear layout that
 * fills this frame and holds an icon and a white 12sp label placed 6dp to its right. The icon and
 * title setters push each value straight into the views created in init. A tap anywhere on the row
 * calls whatever onItemClick holds at that moment.
 */
package com.syritra.qukeduo.player.live.view.popWindow

import unnamed.ThemeColors
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.syritra.qukeduo.core.viewext.addText
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.listeners.onClick
import org.jetbrains.anko.textColor

class PlayerMoreItem(ctx: Context) : FrameLayout(ctx) {

    private lateinit var imgIcon: ImageView
    private lateinit var txtTitle: TextView
    /**
     * The -1 starting value never passes through the setter, so no image is set until a caller
     * assigns a resource id.
     */
    var icon: Int = -1
        set(value) {
            field = value
            imgIcon.setImageResource(value)
        }
    var title: String = ""
        set(value) {
            field = value
            txtTitle.text = value
        }
    var onItemClick: () -> Unit = {}

    init {

        linearLayout {
            // onItemClick is read at tap time, so a handler assigned after construction still
            // takes effect; the default does nothing.
            onClick {
                onItemClick()
            }
            backgroundColor = Color.TRANSPARENT
            gravity = Gravity.CENTER
            lparams {
                width = matchParent
                height = matchParent
            }
            imgIcon = imageView()
            txtTitle = addText {
                textColor = ThemeColors.getWhite()
                textSize = 12f
            }.lparams {
                leftMargin = dip(6)
            }
        }
    }

}
