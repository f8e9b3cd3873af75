/*
 * Builds a fixed header row for a list, with a bold title on the left and a tappable "全部课程" label
 * and arrow on the right that opens AllCourseActivity. The whole layout is built once in init with
 * Anko builders. bindData ignores its argument, so the row looks the same whatever item it is
 * bound to.
 */
package com.syritra.qkd.biz.mylesson.home.listitem

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.syritra.qkd.biz.mylesson.R
import com.syritra.qkd.biz.mylesson.allcourse.AllCourseActivity
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import org.jetbrains.anko.*

class HomeClassCourseTitleItem @JvmOverloads constructor(
    ctx: Context
) : BaseItemView<Any>(ctx) {
    init {
        frameLayout {
            leftPadding = dip(25)
            rightPadding = dip(7)
            topPadding = dip(18)
            bottomPadding = dip(18)
            layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)

            textView("正在学的课程") {
                textColor = ColorPalette.parseColor("#333339")
                textSize = 20f
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }

            // The click listener is on this whole horizontal group rather than on the label, so
            // tapping either the text or the arrow starts the activity.
            linearLayout {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL

                onClick {
                    context.startActivity(Intent(context, AllCourseActivity::class.java))
                }

                textView("全部课程") {
                    textSize = 12f
                    textColor = ColorPalette.parseColor("#ff969696")
                }.lparams {
                    rightMargin = dip(2)
                }

                imageView(R.drawable.icon_home_class_look_more_right_arrow).lparams {
                    gravity = Gravity.CENTER_VERTICAL
                }
            }.lparams {
                // Inside the FrameLayout, this gravity pins the group to the right edge while
                // keeping it vertically centred against the title.
                gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }
        }
    }

    // There is nothing to update, because none of this row's views depend on the bound data.
    override fun bindData(data: Any) {

    }
}
