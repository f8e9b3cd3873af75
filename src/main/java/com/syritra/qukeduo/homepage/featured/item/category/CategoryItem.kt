/*
 * Shows one category as a cover image above a one-line title in a white, centred vertical column.
 * The init block builds the views once and stores them in the two lateinit fields. bindData only
 * refills them, so the same view can be bound again to another Category.
 */
package com.syritra.qukeduo.homepage.featured.item.category

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.homepage.featured.entity.Category
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors
import com.syritra.qukeduo.imageloader.imageUrl

class CategoryItem(ctx: Context) : BaseItemView<Category>(ctx) {

    private lateinit var imgCover: ImageView
    private lateinit var txtTitle: TextView

    override fun bindData(data: Category) {
        // A null photo is passed on as an empty string, so imageUrl is still called on every bind.
        imgCover.imageUrl(data.photo ?: "")
        txtTitle.text = data.name
    }

    init {
        verticalLayout {
            gravity = Gravity.CENTER
            backgroundColor = ThemeColors.getWhite()

            // The params start as wrap/wrap, then width becomes match parent, so the column fills
            // its parent's width while its height wraps.
            layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                width = matchParent
                height = wrapContent
            }

            imgCover = imageView {
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparams {
                // Width and height use the same percentWith value, so the cover is square.
                width = percentWith(54)
                height = percentWith(54)
                gravity = Gravity.CENTER_HORIZONTAL
            }

            txtTitle = addText {
                gravity = Gravity.CENTER_HORIZONTAL
                textSize = 12f
                textColor = ThemeColors.parseColor("#FF999999")
                singleLine = true
                ellipsize = TextUtils.TruncateAt.END
            }.lparams {
                // The title gets the cover's width and is cut with an end ellipsis, so long names
                // stay within the image's width.
                width = percentWith(54)
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }
    }
}
