/*
 * Shows one share target as an icon above its label, both centered horizontally. ShareDialog's
 * adapter creates these views and calls bindData for each ShareBean, which fills the two views
 * built during init.
 */
package com.syritra.qukeduo.dialog.share

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.core.viewext.addText
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import unnamed.ThemeColors

/**
 * 每一项
 */
class ShareItem(ctx: Context) : BaseItemView<ShareBean>(ctx) {

    private lateinit var imgIcon: ImageView

    private lateinit var txtType: TextView

    init {
        verticalLayout {
            // The full width lets horizontal centering place the icon and label in the middle of
            // their grid cell.
            lparams(width = matchParent)
            imgIcon = imageView {
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparams {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            txtType = addText {
                textSize = 11f
                textColor = ThemeColors.parseColor("#333339")
            }.lparams {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = dip(9)
            }
        }
    }

    /**
     * Only copies the bean's icon and name into the views. Taps are handled by the adapter's item
     * click listener in ShareDialog.
     */
    override fun bindData(data: ShareBean) {
        imgIcon.setImageResource(data.icon)
        txtType.text = data.name
    }
}
