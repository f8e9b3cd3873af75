/*
 * Builds a settings row with an optional left icon and title, and an end-aligned group on the
 * right: text with a small red dot, then an arrow image, over a one-dip divider. The public
 * properties write straight into views that init creates, so they only work once construction is
 * done. Tapping the arrow runs whatever rightArrowClick holds at that moment.
 */
package syritra.qukeduo.app.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.core.viewext.scaleWithRatio
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeInvisible
import com.syritra.qukeduo.core.viewext.makeVisible
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentEnd
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.view
import syritra.qukeduo.app.R
import unnamed.ThemeColors

open class SettingItemView(context: Context) : FrameLayout(context) {
    /**
     * Generated up front because txtRightContent's constraints refer to the red dot by id before
     * the dot view is created in init.
     */
    private val redDotId = View.generateViewId()
    /**
     * Lazy, so the red fill with corner radius dip(4) is built on first use, when init assigns it
     * to vRedDot.
     */
    private val drawable: GradientDrawable by lazy {
        createGradientDrawable(listOf(ThemeColors.parseColor("#f55061"), ThemeColors.parseColor("#f55061")), dip(4))
    }

    private lateinit var imgLeftIcon: ImageView
    private lateinit var txtLeftTitle: TextView
    private lateinit var txtRightContent: TextView
    private lateinit var vRedDot: View
    private lateinit var newVersionContainer: ConstraintLayout
    private lateinit var imgViewJumpIndicator: ImageView

    /**
     * The arrow's listener reads this property at click time, so reassigning it after construction
     * takes effect.
     */
    var rightArrowClick: () -> Unit = { }
    /**
     * The icon starts gone, so assigning a resource here is also what reveals it; the -1 default
     * never reaches the view, because initializers write the backing field without calling the
     * setter.
     */
    var leftIcon: Int = -1
        set(value) {
            field = value
            imgLeftIcon.makeVisible()
            imgLeftIcon.imageResource = value
        }

    var leftTitle: String = ""
        set(value) {
            field = value
            txtLeftTitle.text = value
        }
    var rightContent: String = ""
        set(value) {
            field = value
            // The whole right-side container is hidden when there is no content
            if (value.isEmpty()) {
                newVersionContainer.makeGone()
            } else {
                txtRightContent.text = value
                newVersionContainer.makeVisible()
            }
        }
    /**
     * This only reveals the text view; while rightContent is empty the surrounding container stays
     * gone and the colour is not seen.
     */
    var rightContentColor: Int = -1
        set(value) {
            field = value
            txtRightContent.makeVisible()
            txtRightContent.textColor = value
        }

    var rightImgRes: Int = -1
        set(value) {
            field = value
            imgViewJumpIndicator.imageResource = value
        }

    var redDotVisible: Boolean = false
        set(value) {
            field = value
            if (value) {
                vRedDot.makeVisible()
            } else {
                // Invisible rather than gone keeps the dot's 7dp slot, so the text chained to its
                // left edge keeps its position when the dot toggles.
                vRedDot.makeInvisible()
            }
        }

    init {
        relativeLayout {
            lparams {
                width = matchParent
                height = 375f.scaleWithRatio(68f)
            }

            // The title is laid out rightOf this icon, so it needs an id even while the icon is
            // gone.
            imgLeftIcon = imageView {
                id = View.generateViewId()
                makeGone()
            }.lparams {
                leftMargin = dip(27)
                centerVertically()
            }
            txtLeftTitle = addText {
                lparams {
                    rightOf(imgLeftIcon)
                    centerVertically()
                    leftMargin = dip(18)
                }
                textColor = ThemeColors.parseColor("#333339")
                textSize = 15f
            }
            linearLayout {
                newVersionContainer = constraintLayout {
                    makeGone()
                    txtRightContent = addText {
                        id = View.generateViewId()
                        lparams {
                            rightMargin = dip(4)
                        }
                        gravity = Gravity.CENTER_VERTICAL
                        textColor = ThemeColors.parseColor("#d8d8d8")
                        textSize = 15f
                    }.lparams {
                        leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        // Text and dot constrain to each other and to opposite parent edges,
                        // forming a horizontal chain inside the container.
                        rightToLeft = redDotId
                    }
                    vRedDot = view {
                        id = redDotId
                        backgroundDrawable = drawable
                    }.lparams {
                        width = dip(7)
                        height = dip(7)
                        rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                        // Top-aligned with the text, so the dot sits at the text's upper right
                        // rather than centred on it.
                        topToTop = txtRightContent.id
                        leftToRight = txtRightContent.id
                        rightMargin = dip(4)
                    }
                }
                imgViewJumpIndicator = imageView {
                    imageResource = R.drawable.icon_arrow_right
                    setOnClickListener { rightArrowClick.invoke() }
                }.lparams {
                    gravity = Gravity.CENTER_VERTICAL
                }
            }.lparams {
                alignParentEnd()
                centerVertically()
                gravity = Gravity.END
                rightMargin = dip(31)
            }
            // One-dip divider spanning the bottom edge of the row.
            view {
                backgroundColor = ThemeColors.parseColor("#f2f2f2")
            }.lparams(matchParent, dip(1)) {
                alignParentBottom()
            }
        }
    }
}
