/*
 * Builds an empty-state list row with an illustration, a notice line, a rounded button and a hint
 * line. init creates the views and keeps three of them in lateinit fields, and bindData later
 * retexts and rewires them by an integer code. Code 5 shows the hint, and its button switches the
 * hosting PageSwitcher to page 0. Code 6 hides the hint, and its button runs onLoginClick, which
 * the owner must assign. Any other value leaves the views as they were last bound.
 */
package com.syritra.qkd.biz.mylesson.home.listitem

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.syritra.qkd.biz.mylesson.R
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.basebusiness.provider.PageSwitcher
import org.jetbrains.anko.*

class HomeClassGoSignUpItem @JvmOverloads constructor(
    ctx: Context
) : BaseItemView<Any>(ctx) {

    // Both gradient stops use the same colour, so the result is a solid fill. A 20dp radius on the
    // 40dp-high button gives it fully rounded ends.
    val  btnDrawable: GradientDrawable = GradientDrawable().apply {
        colors = intArrayOf(ColorPalette.parseColor("#6981FF"),ColorPalette.parseColor("#6981FF"))
        cornerRadius = dip(20).toFloat()
    }

    // The lateinit views are assigned in init through run, which executes during construction, so
    // they are set before bindData can be called.
    lateinit var notice: TextView

    lateinit var desc: TextView

    // This defaults to a no-op, so tapping the login button does nothing until the owner replaces
    // the callback.
    var onLoginClick: () -> Unit = {}

    lateinit var btn: TextView

    init {
        frameLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)

            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL

                imageView(R.drawable.icon_home_class_need_login).lparams(width = wrapContent, height = wrapContent) {
                    topMargin = dip(50)
                }

                textView("没有报名任何课程") {
                    textColor = ColorPalette.parseColor("#383950")
                    textSize = 15f
                }.lparams(width = wrapContent, height = wrapContent) {
                    topMargin = dip(7)
                }.run {
                    notice = this
                }

                textView("去报名") {
                    textColor = ColorPalette.white
                    gravity = Gravity.CENTER
                    backgroundDrawable = btnDrawable
                    textSize = 15f
                }.lparams(width = dip(146), height = dip(40)) {
                    topMargin = dip(113)
                }.run {
                    btn = this
                }

                textView("快去选课报名吧") {
                    textColor = ColorPalette.parseColor("#999999")
                    gravity = Gravity.CENTER
                    textSize = 15f
                }.lparams {
                    topMargin = dip(16)
                }.run {
                    desc = this
                }
            }.lparams(width = matchParent, height = wrapContent)
        }
    }

    // Each call rewrites the text, the visibility and the click listener, so a recycled row that
    // moves between codes 5 and 6 drops the previous state's action.
    override fun bindData(data: Any) {
        // The Any argument is compared by equality with Int literals, so a boxed Int 5 matches but
        // a Long 5L falls through to the empty else branch.
        when (data) {
            5 -> {//未报名课程
                desc.visibility = View.VISIBLE
                notice.text = "没有报名任何课程"
                btn.text = "去报名"
                // The context is cast to PageSwitcher only when the button is tapped, so a host
                // that is not a PageSwitcher fails on the tap, not when the data is bound.
                btn.onClick {
                    (context as PageSwitcher).setCurrentPage(0)
                }
            }
            6 -> {//未登录
                // GONE removes the hint from the layout instead of leaving an empty gap below the
                // button.
                desc.visibility = View.GONE
                notice.text = "登录后查看已报名课程"
                btn.text = "登录"
                btn.onClick {
                    onLoginClick.invoke()
                }
            }
            else -> {
            }
        }
    }
}
