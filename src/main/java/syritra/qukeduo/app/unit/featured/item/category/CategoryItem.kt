/*
 * Builds a fixed-height vertical tile for a category, with a square cover image above a one-line
 * title, and fills it from a Category in bindData. The init block creates the views and stores
 * them in the lateinit fields, so bindData can only work on an instance whose construction has
 * finished.
 */
package syritra.qukeduo.app.unit.featured.item.category

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import app.core.common.ext.addTextView
import app.core.common.ext.loadImageUrl
import app.core.common.ext.scaleByRatio
import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.unit.featured.entity.Category
import unnamed.ColorPalette

class CategoryItem(ctx: Context) : BaseItemView<Category>(ctx) {
    lateinit var imgCover: ImageView
    lateinit var txtTitle: TextView

    init {
        verticalLayout {
            gravity = Gravity.CENTER
            backgroundColor = ColorPalette.white
            // Width fills the parent, while the height comes from scaleByRatio with 375 and 92.
            lparams(matchParent, scaleByRatio(375f, 92f))
            imageView {
                scaleType = ImageView.ScaleType.CENTER_CROP
                lparams(dip(47), dip(47)) {
                    bottomMargin = dip(4)
                    gravity = Gravity.CENTER_HORIZONTAL
                }
                // Keeps the reference so bindData can set the image later.
                imgCover = this
            }

            addTextView {
                textSize = 12f
                textColor = ColorPalette.parseColor("#383950")
                singleLine = true
                ellipsize = TextUtils.TruncateAt.END
            }.lparams{
                gravity = Gravity.CENTER_HORIZONTAL
            }.apply {
                txtTitle = this
            }
        }
    }

    override fun bindData(data: Category) {
        // A null photo is passed on as an empty string rather than null.
        imgCover.loadImageUrl(data.photo ?: "")
        txtTitle.text = data.name
    }

}
