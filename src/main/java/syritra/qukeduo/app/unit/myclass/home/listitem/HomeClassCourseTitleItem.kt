/*
 * Draws the fixed header row above the course list: a bold heading on the left and a small link on
 * the right with an arrow, which opens AllCourseActivity. Nothing in it depends on bound data, so
 * bindData leaves the row unchanged.
 */
package syritra.qukeduo.app.unit.myclass.home.listitem

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout

import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.sdk27.listeners.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent

import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.unit.myclass.allcourse.AllCourseActivity

import unnamed.ColorPalette

class HomeClassCourseTitleItem(ctx: Context) : BaseItemView<Any>(ctx) {

    init {
        // In a FrameLayout the children overlap. The heading sits at the default top-left
        // position, and the link is moved to the right by its own layout gravity.
        frameLayout {
            topPadding = dip(25)
            bottomPadding = dip(7)
            leftPadding = dip(18)
            rightPadding = dip(18)
            layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)

            textView {
                textColor = ColorPalette.parseColor("#333339")
                textSize = 20f
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                text = "正在学的课程"
            }

            linearLayout {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                // The listener is on the linearLayout, so tapping either the label or the arrow
                // starts the activity.
                onClick {
                    context.startActivity<AllCourseActivity>()
                }

                textView {
                    textSize = 12f
                    textColor = ColorPalette.parseColor("#ff969696")
                    text = "全部课程"
                }.lparams(width = wrapContent, height = wrapContent) {
                    rightMargin = dip(2)
                }

                imageView {
                    setImageResource(R.drawable.ic_white_right_arrow)
                }.lparams(width = wrapContent, height = wrapContent) {
                    gravity = Gravity.CENTER_VERTICAL
                }

            }.lparams(width = wrapContent, height = wrapContent) {
                // Right and vertically centred within the frame, so the link lines up with the
                // taller 20sp heading.
                gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }
        }
    }

    /**
     * Left empty because the row shows only fixed text, so binding any data, of any type, has no
     * effect.
     */
    override fun bindData(data: Any) {

    }
}
