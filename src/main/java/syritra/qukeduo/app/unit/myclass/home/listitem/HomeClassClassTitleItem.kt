/*
 * Builds a list header row: a bold title on the left and a clickable "all lessons" group on the
 * right, inside a padded frame. The title starts with the helper's default text, and bindData
 * replaces it with a count when given a HomeClassClassTitleRespond. Clicks on the right group are
 * passed to onAllClassClick.
 */
package syritra.qukeduo.app.unit.myclass.home.listitem

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.TextView

import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent

import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassClassTitleRespond

import app.learn.progress.HomeClassHelper

import unnamed.ColorPalette

class HomeClassClassTitleItem(ctx: Context) : BaseItemView<Any>(ctx) {

    init {

        frameLayout {
            topPadding = dip(7)
            bottomPadding = dip(7)
            leftPadding = dip(18)
            rightPadding = dip(18)
            // centers the item's own content vertically
            setGravity(Gravity.CENTER_VERTICAL)
            lparams(width = matchParent, height = wrapContent)

            viewTitle = textView(HomeClassHelper.formatLessonCount()) {
                textColor = ColorPalette.parseColor("#383950")
                textSize = 15f
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }

            btnShowAllClass = linearLayout {
                gravity = Gravity.CENTER_VERTICAL

                // The lambda reads onAllClassClick only when a click happens, so a handler
                // assigned after construction is the one called; the default does nothing.
                onClick {
                    onAllClassClick()
                }

                textView {
                    textSize = 12f
                    textColor = ColorPalette.parseColor("#ff969696")
                    text = "全部课次"
                }.lparams {
                    rightMargin = dip(2)
                }

                imageView(R.mipmap.icon_toleft)
            }.lparams {
                // Right gravity pins the group to the far edge of the frame, while the title keeps
                // the default left placement, so the two sit at opposite ends.
                gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            }
        }
    }

    // 标题
    lateinit var viewTitle: TextView

    // 全部班级按钮
    lateinit var btnShowAllClass: View

    // 全部班级按钮点击
    var onAllClassClick: () -> Unit = {}

    override fun bindData(data: Any) {
        // Any other data type leaves the title unchanged, showing either the default text or the
        // last bound count.
        if (data is HomeClassClassTitleRespond) {
            viewTitle.text = HomeClassHelper.formatLessonCount(data.classCount)
        }
    }
}
