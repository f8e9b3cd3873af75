/*
 * Builds the header row of the home class list, laid out with Anko in the constructor: a bold
 * count title on the left and a tappable label with an arrow on the right. The host assigns
 * onAllClassClick to handle taps. bindData later refreshes the title from a
 * HomeClassClassTitleRespond.
 */
package com.syritra.qkd.biz.mylesson.home.listitem

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.syritra.qkd.biz.mylesson.R
import com.syritra.qkd.biz.mylesson.bean.HomeClassClassTitleRespond
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.basebusiness.unit.utils.LessonUtils
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent

class HomeClassClassTitleItem(ctx: Context) : BaseItemView<Any>(ctx) {

    lateinit var viewTitle: TextView
    lateinit var btnShowAllClass: View

    /**
     * Called from the right-hand button's click listener; the default does nothing, so taps are
     * ignored until a host assigns a callback.
     */
    var onAllClassClick: () -> Unit = {}

    init {
        frameLayout {
            topPadding = dip(7)
            bottomPadding = dip(7)
            leftPadding = dip(18)
            rightPadding = dip(18)
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
            // Starts with the no-argument count text so the header shows something before bindData
            // runs.
            viewTitle = textView(LessonUtils.buildTodayCountText()) {
                textColor = ColorPalette.parseColor("#383950")
                textSize = 15f
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
            btnShowAllClass = linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                setOnClickListener { onAllClassClick() }
                textView("全部课次") {
                    textSize = 12f
                    textColor = ColorPalette.parseColor("#ff969696")
                }.lparams {
                    rightMargin = dip(2)
                }
                imageView(R.drawable.icon_home_class_look_more_right_arrow)
            }.lparams {
                // Right gravity inside the FrameLayout pins the button to the far edge while the
                // title stays at the left, both centred vertically.
                gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }
        }
    }

    /**
     * Any other data type leaves the previous title in place, so a recycled view keeps whatever
     * count it last showed.
     */
    override fun bindData(data: Any) {
        if (data is HomeClassClassTitleRespond) {
            viewTitle.text = LessonUtils.buildTodayCountText(data.classCount)
        }
    }
}
