/*
 * Draws one centered icon-and-caption entry, and the whole inner layout acts as the click target.
 * The icon and title setters push their values straight into the views, so callers set them after
 * construction. The -1 and empty defaults never reach the views, because property initializers
 * bypass the setters.
 */
package syritra.qukeduo.app.view.popWindow

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import tools.app.common.extensions.addTextView
import app.click.FunctionClickListener
import unnamed.ColorPalette

class PlayerMoreItem @JvmOverloads constructor(ctx: Context) : FrameLayout(ctx) {
    private lateinit var imgIcon: ImageView
    private lateinit var txtTitle: TextView

    var icon: Int = -1
        set(value) {
            field = value
            imgIcon.imageResource = field
        }
    var title: String = ""
        set(value) {
            field = value
            txtTitle.text = field
        }
    /**
     * The handler is read on every click rather than captured once, so assigning a new handler
     * later takes effect; the default does nothing.
     */
    var onItemClick: () -> Unit = NoOpItemClick

    init {
        linearLayout {
            setOnClickListener(FunctionClickListener { onItemClick.invoke() })
            backgroundColor = Color.TRANSPARENT
            setGravity(Gravity.CENTER)
            lparams {
                width = matchParent
                height = matchParent
            }

            imgIcon = imageView()
            txtTitle = addTextView {
                textColor = ColorPalette.white
                textSize = 12F
            }.lparams {
                leftMargin = dip(6)
            }
        }
    }

    private object NoOpItemClick : () -> Unit {
        override fun invoke() {}
    }

}
