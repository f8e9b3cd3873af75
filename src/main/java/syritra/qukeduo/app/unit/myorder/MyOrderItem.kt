/*
 * Shows one paid order as a list item. The init block builds four stacked rows with Anko: a header
 * with the pay date and order number, a cover with title, lesson count and study period, a price
 * row, and a tappable address row. References to the changing views are kept in fields. bindData
 * fills those views from an Order, stores its orderId, and sets addressVisible, whose observer
 * shows or hides the address row. A tap on that row passes the stored id to onAddressClick, so the
 * id is null until bindData has run once.
 */
package syritra.qukeduo.app.unit.myorder

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.imageloader.imageUrl
import com.syritra.qukeduo.core.viewext.formatTwoDigits
import com.syritra.qukeduo.core.viewext.parseToDateTime
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.str
import kotlin.properties.Delegates
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerVertical
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.sameTop
import org.jetbrains.anko.sdk27.listeners.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import syritra.qukeduo.app.R
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette

class MyOrderItem(ctx: Context) : BaseItemView<Order>(ctx) {


    /**
     * Written by bindData and read only when the address row is tapped, so the callback receives
     * the id of the order bound most recently.
     */
    private var orderId: String? = null
    /**
     * Starts as a no-op lambda. Callers assign their own handler to react to address taps.
     */
    var onAddressClick: (orderId: String?) -> Unit = {}

    /**
     * The observer runs on every assignment, even when the value does not change, and never at
     * construction. The address row therefore stays visible until the first bindData call, and
     * each later bind resets it for that order.
     */
    private var addressVisible: Boolean by Delegates.observable(false) { _, _, new ->
        if (new)
            rlAddressContainer.makeVisible()
        else
            rlAddressContainer.makeGone()
    }
    lateinit var txtCreateTime: TextView
    lateinit var txtNumber: TextView
    lateinit var imgCover: ImageView
    lateinit var cvCoverContainer: CardView
    lateinit var txtTitle: TextView
    lateinit var txtLessonCount: TextView
    lateinit var txtTime: TextView
    lateinit var txtPrice: TextView
    /**
     * Private because its visibility is meant to change only through addressVisible.
     */
    private lateinit var rlAddressContainer: RelativeLayout

    init {
        verticalLayout {
            lparams(width = matchParent, height = matchParent) {
                // The top margin leaves a 10dp gap above each item, which separates neighbouring
                // items in a list.
                topMargin = dip(10)
            }
            relativeLayout {
                gravity = Gravity.CENTER_VERTICAL
                backgroundColor = ColorPalette.white
                padding = dip(15)
                txtCreateTime = addText {
                    textSize = 13f
                    textColor = ColorPalette.parseColor("#aaaaaa")
                }
                txtNumber = addText {
                    textSize = 13f
                    textColor = ColorPalette.parseColor("#333339")
                }.lparams {
                    alignParentRight()
                }
            }.lparams(width = matchParent, height = dip(38))
            relativeLayout {
                gravity = Gravity.CENTER_VERTICAL
                leftPadding = dip(15)
                topPadding = dip(7)
                cvCoverContainer = cardView {
                    // RelativeLayout rules such as rightOf, below and sameLeft find their anchor
                    // view by id, so each anchor needs a generated id. txtTime gets none because
                    // no other view is placed relative to it.
                    id = View.generateViewId()
                    radius = dip(3).toFloat()
                    imgCover = imageView {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                }.lparams {
                    width = dip(94)
                    height = dip(55)
                }
                txtTitle = addText {
                    id = View.generateViewId()
                    textSize = 14f
                    textColor = ColorPalette.parseColor("#383950")
                }.lparams {
                    rightOf(cvCoverContainer)
                    leftMargin = dip(15)
                }
                txtLessonCount = addText {
                    id = View.generateViewId()
                    textSize = 12f
                    textColor = ColorPalette.parseColor("#969696")
                }.lparams {
                    below(txtTitle)
                    sameLeft(txtTitle)
                    topMargin = dip(2)
                }
                txtTime = addText {
                    textSize = 12f
                    textColor = ColorPalette.parseColor("#969696")
                }.lparams {
                    rightOf(txtLessonCount)
                    sameTop(txtLessonCount)
                    leftMargin = dip(10)
                }
            }.lparams(width = matchParent, height = dip(71))
            linearLayout {
                backgroundColor = ColorPalette.white
                padding = dip(15)
                gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                // This is a fixed label from a string resource, so no reference to it is kept.
                addText(str(R.string.syritra_qukeduo_my_order_text_paid)) {
                    textSize = 10f
                    textColor = ColorPalette.parseColor("#aaaaaa")
                }
                txtPrice = addText {
                    textSize = 15f
                    textColor = ColorPalette.parseColor("#f55061")
                }
            }.lparams(width = matchParent, height = dip(31))
            rlAddressContainer = relativeLayout {
                backgroundColor = ColorPalette.white
                // The lambda reads orderId at tap time rather than at build time. It therefore
                // follows whichever order was bound last.
                onClick { onAddressClick(orderId) }
                view {
                    this.backgroundColor = ColorPalette.lighterGray
                }.lparams {
                    width = matchParent
                    // A 0.5dp line across the top of the row serves as a divider from the price
                    // row.
                    height = dip(0.5f)
                    alignParentTop()
                }
                addText(str(R.string.syritra_qukeduo_confirm_order_txt_address)) {
                    textSize = 13f
                    textColor = ColorPalette.parseColor("#f55061")
                }.lparams {
                    leftMargin = dip(15)
                    centerVertical()
                }
                imageView {
                    imageResource = R.drawable.arrow_gray
                }.lparams {
                    rightMargin = dip(15)
                    alignParentRight()
                    centerVertical()
                }
            }.lparams(width = matchParent, height = dip(41))
        }
    }

    /**
     * Each call overwrites every bound view and the visibility flag, so a reused item keeps
     * nothing from its previous order.
     */
    override fun bindData(data: Order) {
        orderId = data.orderId
        val tempTime = data.payTime.parseToDateTime()
        // The year, month and day are passed as numbers, in that order, to the pattern in the
        // pay-time string resource.
        txtCreateTime.text = String.format(data.str(R.string.syritra_qukeduo_my_order_txt_pay_time), tempTime.year, tempTime.monthOfYear, tempTime.dayOfMonth)
        txtNumber.text = String.format(data.str(R.string.syritra_qukeduo_my_order_text_number), data.orderId)
        imgCover.imageUrl(data.image)
        txtTitle.text = data.title
        txtLessonCount.text = String.format(data.str(R.string.syritra_qukeduo_confirm_order_lesson_count), data.lessonCount)
        val startTime = data.learningPeriod.beginTime.parseToDateTime()
        val endTime = data.learningPeriod.endTime.parseToDateTime()
        // The substring(2) call keeps the year's digits after the first two. For example, 2023
        // becomes "23". Month and day go through formatTwoDigits before all six values fill the
        // period pattern, start date first and end date second.
        txtTime.text = String.format(data.str(R.string.syritra_qukeduo_confirm_order_time),
                startTime.year.toString().substring(2), formatTwoDigits(startTime.monthOfYear), formatTwoDigits(startTime.dayOfMonth),
                endTime.year.toString().substring(2), formatTwoDigits(endTime.monthOfYear), formatTwoDigits(endTime.dayOfMonth))
        // The price is divided by 100f, so the stored value is in hundredths of the displayed
        // amount. For example, 12990 becomes 129.9, which the resource pattern then formats.
        txtPrice.text = String.format(data.str(R.string.syritra_qukeduo_featured_class_price), data.price / 100f)
        // The address row is shown only while a needed address is still blank
        addressVisible = if (data.needAddress == 1 && data.address.isBlank()) true else false
    }
}
