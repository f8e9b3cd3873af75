/*
 * Draws a rounded, full-size clickable container holding an optional icon followed by a white
 * label, over a gradient background that changes with the enabled state. The init block builds the
 * views once, so the lateinit fields are set before any property setter uses them. Each setter
 * pushes its value straight into a view: loginEnable toggles the container's enabled state, which
 * picks the gradient, and buttonDrawable replaces that state-based background with one fixed
 * gradient. Clicks go to whatever lambda onLoginClick holds when the click happens.
 */
package com.syritra.qukeduo.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.setSingleClick
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import unnamed.ThemeColors

class ButtonWithBlueBg(ctx: Context) : FrameLayout(ctx) {

    private val enableDrawable by lazy {
        createGradientDrawable(listOf(ThemeColors.parseColor("#a1b0ff"),
            ThemeColors.parseColor("#6981ff")), dip(28)
        )

    }

    /**
     * Both stops use the same color, so the disabled background is flat rather than graded.
     */
    private val unEnableDrawable by lazy {
        createGradientDrawable(listOf(ThemeColors.parseColor("#c8d3ff"),
            ThemeColors.parseColor("#c8d3ff")), dip(28)
        )

    }

    private val drawable by lazy {
        StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_enabled), enableDrawable)
            // A negated state id matches when that state is absent, so this entry applies while
            // the container is disabled.
            addState(intArrayOf(-android.R.attr.state_enabled), unEnableDrawable)
        }
    }


    private lateinit var rlContainer: RelativeLayout
    private lateinit var txtButton: TextView
    private lateinit var imgIcon: ImageView

    init {
        rlContainer = relativeLayout {
            // The lambda reads onLoginClick only at click time, so a handler assigned after
            // construction is the one called.
            setSingleClick { onLoginClick.invoke() }
            backgroundDrawable = drawable
            layoutParams = RelativeLayout.LayoutParams(-2, -2).apply {
                width = matchParent
                height = matchParent
                // gravity of the container itself, the layout params have none
                this@relativeLayout.gravity = Gravity.CENTER
            }
            // Hidden until iconResource is set; the generated id lets the label be placed rightOf
            // it.
            imgIcon = imageView {
                makeGone()
                id = View.generateViewId()
            }.lparams {
                height = matchParent
                rightMargin = dip(9)
            }
            txtButton = addText {
                textSize = 16F
                textColor = ThemeColors.getWhite()
            }.lparams {
                rightOf(imgIcon)
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
        }


    }

    /**
     * Disabling the container makes the state list show the disabled gradient.
     */
    var loginEnable: Boolean = false
        get() {
            return field
        }
        set(value) {
            field = value
            rlContainer.isEnabled = value
        }

    /**
     * The initial value does not run the setter; once assigned, the background no longer follows
     * the enabled state.
     */
    var buttonDrawable: GradientDrawable = enableDrawable
        set(value) {
            field = value
            rlContainer.backgroundDrawable = value
        }
    var onLoginClick: () -> Unit = {}

    var iconResource: Int = -1
        get() {
            return field
        }
        set(value) {
            field = value
            // Any assignment shows the icon, whatever the value.
            imgIcon.makeVisible()
            imgIcon.imageResource = value
        }
    var txtContent: String = ""
        set(value) {
            field = value
            txtButton.setText(value)
        }
    var txtColor: Int = -1
        set(value) {
            field = value
            txtButton.textColor = value
        }

}
