/*
 * Builds a title bar on a Toolbar with a left button area, a right button area, a centered title
 * and a small dot in the top-right corner, all laid out in one RelativeLayout created in the init
 * block. The public properties are the API: each setter stores its value and then changes the
 * matching view straight away, so they work only once construction has finished. The icon and text
 * setters for a side switch that side's slot between icon and text and make the whole side
 * visible. Taps on either side area run whatever onLeftClick or onRightClick holds at that moment.
 */
package com.syritra.qukeduo.basebusiness.module

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.syritra.qukeduo.basebusiness.R
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeInvisible
import com.syritra.qukeduo.core.viewext.makeVisible
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

/**
 * A common title bar built on top of the Toolbar
 */
open class BaseTitleBar @JvmOverloads constructor(ctx: Context, set: AttributeSet? = null, i: Int = 0) : Toolbar(ctx, set, i
) {

    private lateinit var centerArea: RelativeLayout
    private lateinit var centerTitle: TextView


    private lateinit var leftArea: RelativeLayout
    private lateinit var leftIcon: ImageView
    private lateinit var leftText: TextView

    private lateinit var rightArea: RelativeLayout
    private lateinit var rightIcon: ImageView
    private lateinit var rightText: TextView

    /**
     * Created gone and given no background here, so it shows nothing until redPointVisibility is
     * set and a subclass or caller styles it.
     */
    private lateinit var redPoint: RelativeLayout


    /**
     * attr set
     */

    var leftAreaVisibility: Int = View.VISIBLE
        set(value) {
            field = value
            leftArea.visibility = value
        }

    var redPointVisibility: Int = View.GONE
        set(value) {
            field = value
            redPoint.visibility = value
        }

    var rightAreaVisibility: Int = View.INVISIBLE
        set(value) {
            field = value
            rightArea.visibility = value
        }

    var leftBtnIconRes: Int = 0
        set(value) {
            // Zero and negative ids are ignored, and the old value stays; for example, assigning 0
            // does not clear an icon already set.
            if (value > 0) {
                field = value
                // The same resource is used for both the background and the image.
                leftIcon.backgroundResource = value
                leftIcon.imageResource = value
                leftText.makeInvisible()
                leftIcon.makeVisible()
                // Shows the area directly, so this can override an earlier leftAreaVisibility of
                // GONE.
                leftArea.makeVisible()
            }
        }

    var leftBtnIconBg: Drawable? = null
        set(value) {
            // A null drawable is ignored and does not clear the current background.
            if (value != null) {
                field = value
                leftIcon.backgroundDrawable = value
                leftText.makeInvisible()
                leftIcon.makeVisible()
                leftArea.makeVisible()
            }
        }

    var leftBtnText: String = ""
        set(value) {
            field = value
            leftText.text = value
            leftIcon.makeInvisible()
            leftText.makeVisible()
            leftArea.makeVisible()
        }

    var rightBtnIconRes: Int = 0
        set(value) {
            if (value > 0) {
                field = value
                rightIcon.backgroundResource = value
                rightIcon.imageResource = value
                rightText.makeInvisible()
                rightIcon.makeVisible()
                rightArea.makeVisible()
            }
        }

    var rightBtnText: String = ""
        set(value) {
            field = value
            rightText.text = value
            rightIcon.makeInvisible()
            rightText.makeVisible()
            rightArea.makeVisible()
        }

    var rightBtnTextColor: Int = 0
        set(value) {
            field = value
            rightText.textColor = value
        }


    var centerTitleTextColor: Int = 0
        set(value) {
            field = value
            centerTitle.textColor = value
        }

    var titleText: String = ""
        set(value) {
            field = value
            centerTitle.text = value
            centerTitle.makeVisible()

        }


    /**
     * Defaults are no-ops; the area listeners read these fields on every click, so reassigning one
     * takes effect without binding again.
     */
    var onLeftClick: () -> Unit = {}
    var onRightClick: () -> Unit = {}


    /**
     * create title bar layout
     */
    init {

        // Removes the Toolbar's default start and end content insets so the custom layout can
        // reach both edges.
        setContentInsetsRelative(0, 0)

        //添加一行中间视图
        addView(createLayout())
    }


    private fun createLayout(): View {
        return RelativeLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)

            //左边视图
            leftArea = relativeLayout {
                lparams {
                    centerVertically()
                    alignParentLeft()
                    height = dip(30)
                    leftPadding = dip(12)
                }
                id = View.generateViewId()

                leftIcon = imageView {
                    // Non-clickable, so taps on the icon fall through to the area's click
                    // listener.
                    isClickable = false
                    // The left side starts with a back icon and no handler until onLeftClick is
                    // assigned.
                    imageResource = R.drawable.icon_page_back
                }.lparams {
                    height = wrapContent
                    width = wrapContent
                    centerInParent()
                }

                leftText = addText {
                    lparams {
                        centerInParent()
                    }
                }.makeInvisible()

                setOnClickListener {
                    onLeftClick.invoke()
                }
            }


            //右边视图
            rightArea = relativeLayout {

                lparams {
                    centerVertically()
                    alignParentRight()
                    height = dip(30)
                    rightPadding = dip(20)
                }
                id = View.generateViewId()

                rightIcon = imageView {
                    isClickable = false
                }.lparams {
                    centerVertically()
                }

                rightText = addText {
                    textSize = 17f
                    // Only the right text gets a size and color here; the left text keeps the
                    // defaults from addText.
                    textColor = Color.parseColor("#333339")
                }.makeInvisible()

                setOnClickListener {
                    onRightClick.invoke()
                }

            }.makeInvisible()


            //标题

            centerArea = relativeLayout {
                lparams {
                    centerInParent()
                    // Full width and added after the side areas, so it is drawn over them; it has
                    // no click listener, so taps still reach the side areas beneath.
                    width = matchParent
                }
                id = View.generateViewId()

                centerTitle = addText {

                    lparams {
                        centerInParent()
                    }

                    textSize = 17f
                    textColor = 0xff000000.toInt()
                    singleLine = true
                    // With singleLine and END ellipsize, a title wider than about 10 ems is cut
                    // and ends in an ellipsis.
                    maxEms = 10
                    ellipsize = TextUtils.TruncateAt.END
                }.makeGone()

                // Added after the title, inside the center area, so an overriding view sits in the
                // same centered full-width container.
                addView(createSpacer())
            }

            //小红点

            redPoint = relativeLayout {
                lparams {
                    alignParentRight()
                    alignParentTop()
                    // Places the 5dp square 15dp in from the right edge and 8dp down from the top,
                    // above the right area's 20dp right padding.
                    rightMargin = dip(15)
                    topMargin = dip(8)
                    height = dip(5)
                    width = dip(5)
                }
                makeGone()
            }
        }
    }


    /**
     * Override hook for subclasses that need an extra view in the title area; the default is an
     * empty View with no size or content set.
     */
    protected open fun createSpacer(): View {
        return View(context)
    }


}
