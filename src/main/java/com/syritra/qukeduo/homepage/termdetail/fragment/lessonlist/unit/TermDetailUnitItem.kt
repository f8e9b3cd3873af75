/*
 * Draws a group header row for the lesson list, with a unit name on the left and an arrow icon on
 * the right whose drawable follows an open flag. The views are built once in init, and bind only
 * updates their text and image.
 */
package com.syritra.qukeduo.homepage.termdetail.fragment.lessonlist.unit

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.syritra.qukeduo.bean.UnitInfo
import com.syritra.qukeduo.homepage.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette

/**
 * 课程列表分组item
 *
 */
class TermDetailUnitItem(ctx: Context) : FrameLayout(ctx) {


    private lateinit var  txtTitle : TextView
    private lateinit var  imgArrow : ImageView


    init {
        linearLayout {
            backgroundColor = ColorPalette.parseColor("#F9FAFF")
            padding = dip(15)
            gravity = Gravity.CENTER_VERTICAL

            txtTitle = textView {
                textColor = ColorPalette.parseColor("#7F89A1")
                textSize = 15f
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }.lparams(width = 0, height = wrapContent){
                weight = 1f
            }

            // The right margin keeps the arrow 7dp in from the padded edge.
            imgArrow = imageView(R.drawable.icon_term_detail_class_list_arrow_bot).lparams(wrapContent, wrapContent) {
                rightMargin = dip(7)
            }
        }
    }

    fun bind(unitInfo: UnitInfo, open :Boolean){
        txtTitle.text = unitInfo.name

        // open shows arrow_bot, the same drawable set in init; closed shows arrow_up.
        if(open){
            imgArrow.imageResource = R.drawable.icon_term_detail_class_list_arrow_bot
        }else{
            imgArrow.imageResource = R.drawable.icon_term_detail_class_list_arrow_up
        }
    }

}
