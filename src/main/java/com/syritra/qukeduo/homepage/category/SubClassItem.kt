/*
 * Renders one Subclass as a centered text chip whose text colour and background follow its
 * isChecked flag. Both backgrounds are built lazily from a two-colour list with equal start and
 * end colours, so each is a single flat colour. Each background is created once per item and
 * reused on every bind.
 */
package com.syritra.qukeduo.homepage.category

import android.content.Context
import android.view.Gravity
import android.widget.TextView

import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.bean.featured.Subclass
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.createGradientDrawable

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import unnamed.ThemeColors

class SubClassItem(ctx: Context) : BaseItemView<Subclass>(ctx) {
    private val unCheckedDrawable by lazy {
        val startColor = ThemeColors.parseColor("#F2F2F2")
        val endColor = ThemeColors.parseColor("#F2F2F2")
        createGradientDrawable(listOf(startColor, endColor), context.dip(15))
    }
    private val checkedDrawable by lazy {
        val startColor = ThemeColors.parseColor("#6981FF")
        val endColor = ThemeColors.parseColor("#6981FF")
        createGradientDrawable(listOf(startColor, endColor), context.dip(15))
    }
    private lateinit var txtTitle: TextView

     init {
        frameLayout {
            txtTitle = addText {
                gravity = Gravity.CENTER
                textSize = 12f
                // Padding sets all sides first, and horizontalPadding then overrides left and
                // right, so the chip ends with 6dp vertical and 12dp horizontal padding; swapping
                // the two lines would give 6dp on every side.
                padding = context.dip(6)
                horizontalPadding = context.dip(12)
            }
        }
    }

    override fun bindData(data: Subclass) {
        txtTitle.text = data.title
        if (data.isChecked) {
            txtTitle.textColor = ThemeColors.selectedTextColor()
            txtTitle.backgroundDrawable = checkedDrawable
        } else {
            txtTitle.textColor = ThemeColors.parseColor("#333339")
            txtTitle.backgroundDrawable = unCheckedDrawable
        }
    }
}
