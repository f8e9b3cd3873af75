/*
 * Builds a centered placeholder list item (image, notice text, rounded button, description) once
 * in init, and lets bindData retarget it by an integer code. bindData rewrites the notice and
 * button texts, shows or hides the description, and replaces the button's click action. The button
 * either selects page 0 of the hosting MainActivity or invokes onLoginClick. Because init creates
 * every view, the lateinit fields are always set before bindData can run.
 */
package syritra.qukeduo.app.unit.myclass.home.listitem

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.unit.main.MainActivity
import unnamed.ColorPalette

class HomeClassGoSignUpItem(ctx: Context) : BaseItemView<Any>(ctx) {

    lateinit var notice: TextView
    lateinit var btn: TextView
    lateinit var desc: TextView
    /**
     * Invoked only by the code-6 button; it defaults to a no-op, so assign it before the user can
     * tap or login taps do nothing.
     */
    var onLoginClick:()->Unit = {}

    /**
     * Both gradient stops use the same color, so the button background renders as a solid fill.
     */
    val btnDrawable = GradientDrawable()

    init {
        btnDrawable.setColors(
                intArrayOf(
                        ColorPalette.parseColor("#6981FF"),
                        ColorPalette.parseColor("#6981FF")
                )
        )
        // A 20dp radius is half the button's 40dp height, which gives the button fully rounded
        // ends.
        btnDrawable.cornerRadius = dip(20).toFloat()

        frameLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                imageView {
                    imageResource = R.drawable.ic_holder
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(50)
                }
                notice = textView {
                    textColor = ColorPalette.parseColor("#383950")
                    textSize = 15f
                    text = "没有报名任何课程"
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(7)
                }
                btn = textView {
                    textColor = ColorPalette.white
                    gravity = Gravity.CENTER
                    background = btnDrawable
                    textSize = 15f
                    text = "去报名"
                }.lparams(dip(146), dip(40)) {
                    topMargin = dip(113)
                }
                desc = textView {
                    textColor = ColorPalette.parseColor("#999999")
                    gravity = Gravity.CENTER
                    textSize = 15f
                    text = "快去选课报名吧"
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(16)
                }
            }.lparams(matchParent, wrapContent)


        }
    }

    // 5: logged in but not enrolled in any course; 6: not logged in
    override fun bindData(data: Any) {
        // Non-Int data, or an Int other than 5 or 6, leaves the texts and listener from the
        // previous bind in place on a reused view.
        if(data is Int) {
            if (data == 5) {
                desc.visibility = View.VISIBLE
                notice.text = "没有报名任何课程"
                btn.text = "去报名"
                // This requires the view's context to be a MainActivity, because the cast fails
                // for any other context.
                btn.setOnClickListener {
                    (context as MainActivity).setCurrentPage(0)
                }
            } else if (data == 6) {
                // GONE removes the description's space entirely, and the code-5 branch makes it
                // visible again, so the two branches must stay paired.
                desc.visibility = View.GONE
                notice.text = "登录后查看已报名课程"
                btn.text = "登录"
                // setOnClickListener replaces the earlier listener, so rebinding with a different
                // code never leaves two actions attached.
                btn.setOnClickListener {
                    onLoginClick()
                }
            }
        }
    }
}
