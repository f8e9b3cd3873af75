/*
 * Builds one list row for a staff member: a small round-cropped photo, a bold name to its right
 * and a smaller role line under the name. The constructor creates the views once. bindData or
 * bindStaff then fills them for each item, and bindData accepts only a Staff.
 */
package com.syritra.qukeduo.view.item

import android.content.Context
import android.graphics.Typeface
import android.text.InputFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.bean.termdetail.Staff
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.imageloader.imageUrlCircleCrop
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.sameTop
import org.jetbrains.anko.textColor
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette

/**
 * The item type is Any?, so rows receive untyped data. The cast in bindData is the only place the
 * type is narrowed to Staff.
 */
class StaffItem(ctx: Context) : BaseItemView<Any?>(ctx) {

    private lateinit var imgPhoto: ImageView
    private lateinit var txtName: TextView
    private lateinit var txtRole: TextView

    init {
        relativeLayout {
            padding = dip(10)

            imgPhoto = imageView {
                // The generated id lets the name's rightOf and sameTop rules point at the photo. A
                // RelativeLayout rule can only target a view that has an id.
                id = View.generateViewId()
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparams(dip(25), dip(25))

            txtName = addText {
                // The role line positions itself below and left-aligned with this view, so the
                // name also needs an id.
                id = View.generateViewId()
                textSize = 12f
                textColor = ColorPalette.parseColor("#383950")
                // The TextView applies the length filter when text is set, so a five-letter
                // nickname such as "Alexa" shows as "Alex".
                filters = arrayOf(InputFilter.LengthFilter(4))
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }.lparams {
                rightOf(imgPhoto)
                sameTop(imgPhoto)
                leftMargin = dip(5)
            }

            // The role view gets no id because no other view is laid out relative to it.
            txtRole = addText {
                textSize = 8f
                textColor = ColorPalette.parseColor("#999999")
                filters = arrayOf(InputFilter.LengthFilter(4))
            }.lparams {
                below(txtName)
                sameLeft(txtName)
            }
        }
    }

    override fun bindData(data: Any?) {
        // The as cast throws a ClassCastException for null or for any value that is not a Staff.
        bindStaff(data as Staff)
    }

    fun bindStaff(data: Staff) {
        imgPhoto.imageUrlCircleCrop(data.photo)
        txtName.text = data.nickName
        txtRole.text = data.role
    }
}
