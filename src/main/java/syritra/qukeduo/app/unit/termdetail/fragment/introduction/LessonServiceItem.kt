/*
 * Draws one row item: a fixed icon followed by a short grey label, centred vertically. bindData
 * sets only the label text, so every item shows the same drawable.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.introduction

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import app.core.lib.util.addTextView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseItemView
import unnamed.ColorPalette

class LessonServiceItem(ctx: Context) : BaseItemView<String>(ctx) {

    lateinit var imgIcon: ImageView
    lateinit var txtContent: TextView

    init {
        linearLayout {
            lparams {
                height = matchParent
                // The 9dp right margin keeps this item apart from whatever is placed after it.
                rightMargin = dip(9)
            }
            gravity = Gravity.CENTER_VERTICAL
            imgIcon = imageView {
                scaleType = ImageView.ScaleType.CENTER_CROP
                imageResource = R.drawable.com_free_over_icon
            }
            txtContent = addTextView {
                textSize = 12f
                textColor = ColorPalette.instance.parseColor("#7F89A1")
            }.lparams {
                // Leaves a 3dp gap between the icon and the label.
                leftMargin = dip(3)
            }
        }
    }

    override fun bindData(data: String) {
        txtContent.text = data
    }
}
