/*
 * Shows one staff entry as a list row, built in code with Anko inside init. The row has a 35dp
 * photo, the name to its right aligned with the photo's top, and the role beneath the name.
 * bindData casts the generic item to Staff and passes it to bindStaff, which loads the photo with
 * a circular crop and sets the two texts.
 */
package com.syritra.qukeduo.player.live.view.lessonpush

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.live.broadcast.live.bean.termdetail.Staff
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.sameTop
import com.syritra.qukeduo.imageloader.imageUrlCircleCrop
import unnamed.ThemeColors

class StaffItem(ctx: Context) : BaseItemView<Any?>(ctx) {

    private lateinit var imgPhoto: ImageView
    private lateinit var txtName: TextView
    private lateinit var txtRole: TextView
    /**
     * Root RelativeLayout that holds the three views; it is assigned once in init.
     */
    var contentContainer: RelativeLayout

    init {
        contentContainer = relativeLayout {
            imgPhoto = imageView {
                // The generated id lets the name's rightOf and sameTop rules refer to the photo.
                id = generateViewId()
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparams(dip(35), dip(35))

            txtName = addText {
                // The role's below and sameLeft rules need this id; the role itself has none
                // because nothing is positioned relative to it.
                id = generateViewId()
                textSize = 16f
                setTextColor(ThemeColors.parseColor("#333339"))
            }.lparams {
                rightOf(imgPhoto)
                sameTop(imgPhoto)
                leftMargin = dip(8)

            }

            txtRole = addText {
                textSize = 10f
                setTextColor(ThemeColors.parseColor("#969696"))
            }.lparams {
                below(txtName)
                sameLeft(txtName)

            }

        }
    }

    override fun bindData(data: Any?) {
        // A null or non-Staff item makes this cast throw before anything is bound.
        bindStaff(data as Staff)
    }

    fun bindStaff(data: Staff) {
        imgPhoto.imageUrlCircleCrop(data.photo)
        txtName.text = data.nickName
        txtRole.text = data.role
    }
}
