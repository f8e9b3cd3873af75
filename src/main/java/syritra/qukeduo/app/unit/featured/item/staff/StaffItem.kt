/*
 * Builds a compact row for one Staff entry: a small square photo, the name to its right and the
 * role under the name. The views are created once in init and kept in fields, so bindData only
 * swaps the photo and the texts when the row is given another Staff.
 */
package syritra.qukeduo.app.unit.featured.item.staff

import android.content.Context
import android.graphics.Typeface
import android.text.InputFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import org.jetbrains.anko.alignLeft
import org.jetbrains.anko.alignTop
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor

import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.unit.termdetail.Staff
import unnamed.ColorUtil

import app.ui.util.addTextView
import app.ui.util.loadImageUrlCircleCrop

class StaffItem constructor(ctx: Context) : BaseItemView<Staff>(ctx) {

    private lateinit var imgPhoto: ImageView

    private lateinit var txtName: TextView
    private lateinit var txtRole: TextView

    init {
        relativeLayout {
            padding = dip(10)
            imgPhoto = imageView {
                // A generated id is needed because the name's relative rules point at this view.
                // The role view gets none, since nothing is laid out against it.
                id = View.generateViewId()
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparams {
                width = dip(25)
                // Height copies the width just set, so the photo stays a 25dp square.
                height = width
            }

            txtName = addTextView {
                id = View.generateViewId()
                textSize = 12f
                textColor = ColorUtil.parseColor("#383950")
                // TextView applies its filters on setText, so a name is cut to four characters.
                // For example, "Alexandra" shows as "Alex". The role uses the same limit.
                filters = arrayOf(InputFilter.LengthFilter(4))
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }.lparams{
                rightOf(imgPhoto)
                alignTop(imgPhoto)
                leftMargin = dip(5)
            }

            txtRole = addTextView {
                textSize = 8f
                textColor = ColorUtil.parseColor("#999999")
                filters = arrayOf(InputFilter.LengthFilter(4))
            }.lparams{
                below(txtName)
                alignLeft(txtName)
            }

        }
    }

    override fun bindData(data: Staff) {
        loadImageUrlCircleCrop(imgPhoto, data.photo)
        txtName.text = data.nickName
        txtRole.text = data.role
    }
}
