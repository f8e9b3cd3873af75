/*
 * Builds one list row for a Staff entry with Anko views: a 35dp photo on the left, the name level
 * with the photo's top, and the role under the name. The views are created once in init and kept
 * in fields. bindData then fills those same views for each Staff, loading the photo as a
 * circle-cropped image.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.introduction

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.util.addTextView
import app.ui.util.loadImageUrlCircleCrop
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.sameTop
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent
import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.unit.termdetail.Staff
import unnamed.ColorPalette

class StaffItem(ctx: Context) : BaseItemView<Staff>(ctx) {

    private lateinit var imgPhoto: ImageView
    private lateinit var txtName: TextView
    private lateinit var txtRole: TextView
    var contentContainer: RelativeLayout

    init {
        contentContainer = relativeLayout {
            imgPhoto = imageView {
                // The photo needs a generated id so the RelativeLayout rules on the name can
                // anchor to it.
                id = View.generateViewId()
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparams {
                width = dip(35)
                // Copying the width makes the photo a 35dp square.
                height = width
            }
            txtName = addTextView {
                // The name needs an id too, since the role text is placed relative to it.
                id = View.generateViewId()
                textSize = 16f
                textColor = ColorPalette.parseColor("#333339")
            }.lparams(width = wrapContent, height = wrapContent) {
                rightOf(imgPhoto)
                sameTop(imgPhoto)
                leftMargin = dip(8)
            }

            txtRole = addTextView {
                textSize = 10f
                textColor = ColorPalette.parseColor("#969696")
            }.lparams(width = wrapContent, height = wrapContent) {
                // Stacks the role under the name and aligns their left edges, so both start 8dp
                // right of the photo.
                below(txtName)
                sameLeft(txtName)
            }
        }
    }

    override fun bindData(data: Staff) {
        loadImageUrlCircleCrop(imgPhoto, data.photo)
        txtName.text = data.nickName
        txtRole.text = data.role
    }
}
