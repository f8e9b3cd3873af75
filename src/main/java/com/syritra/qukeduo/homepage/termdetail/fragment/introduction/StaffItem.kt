/*
 * Builds a staff row in code and fills it from a Staff bean: a 35dp circular photo on the left,
 * the nickname to its right and level with the photo's top, and the role in smaller grey text
 * under the name. The init block creates and stores the views when the item is constructed, so
 * bindData and bindStaff only set the photo URL and the two texts.
 */
package com.syritra.qukeduo.homepage.termdetail.fragment.introduction

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.bean.termdetail.Staff
import com.syritra.qukeduo.core.viewext.addText
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.sameTop
import unnamed.ThemeColors
import com.syritra.qukeduo.imageloader.imageUrlCircleCrop

class StaffItem(
    ctx: Context
) : BaseItemView<Any?>(ctx) {


    private lateinit var imgPhoto: ImageView
    private lateinit var txtName: TextView
    private lateinit var txtRole: TextView
    var contentContainer: RelativeLayout

    override fun bindData(data: Any?) {
        // The generic base passes Any?, and this cast throws for anything that is not a non-null
        // Staff.
        bindStaff(data as Staff)
    }


    fun bindStaff(data: Staff) {
        imgPhoto.imageUrlCircleCrop(data.photo)
        txtName.text = data.nickName
        txtRole.text = data.role
    }

    init {
        contentContainer = relativeLayout {
            imgPhoto = imageView {
                // Ids are generated so the layout rules below can place the name relative to the
                // photo and the role relative to the name; txtRole is never used as an anchor, so
                // it gets no id.
                id = View.generateViewId()
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparams(dip(35), dip(35))
            txtName = addText {
                id = View.generateViewId()
                textSize = 16f
                setTextColor(ThemeColors.parseColor("#333339"))
            }.lparams(WRAP_CONTENT, WRAP_CONTENT) {
                rightOf(imgPhoto)
                sameTop(imgPhoto)
                leftMargin = dip(8)
            }
            txtRole = addText {
                textSize = 10f
                setTextColor(ThemeColors.parseColor("#969696"))
            }.lparams(WRAP_CONTENT, WRAP_CONTENT) {
                below(txtName)
                sameLeft(txtName)
            }
        }
    }

}
