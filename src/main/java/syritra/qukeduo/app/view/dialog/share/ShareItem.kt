/*
 * Draws one share target as an icon centered above a small label, used as a row view in the share
 * dialog's grid. The views are built once in init and kept in fields. bindData only swaps the icon
 * resource and the label text, so the same view can be reused for any entry.
 */
package syritra.qukeduo.app.view.dialog.share

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import lib.app.core.ext.addTextView
import app.share2.ShareBean
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import syritra.qukeduo.app.base.BaseItemView
import unnamed.ColorPalette

class ShareItem(ctx: Context) : BaseItemView<ShareBean>(ctx) {

    private lateinit var imgIcon: ImageView
    private lateinit var txtType: TextView

    init {
        verticalLayout {
            layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                width = matchParent
            }
            imgIcon = imageView {
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            }
            txtType = addTextView {
                textSize = 11f
                textColor = ColorPalette.parseColor("#333339")
            }.lparams {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = dip(9)
            }
        }
    }

    /**
     * Called from ShareDialog's item binder each time a row is bound, so it overwrites both views
     * every time and keeps nothing from the previous entry.
     */
    override fun bindData(data: ShareBean) {
        imgIcon.imageResource = data.icon
        txtType.text = data.name
    }
}
