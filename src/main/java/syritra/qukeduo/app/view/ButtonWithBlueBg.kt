/*
 * Builds a full-size gradient button inside a FrameLayout: a RelativeLayout container holds an
 * optional icon with a text label placed to its right. The container's background is a state-list
 * drawable, so loginEnable picks between the two gradients by toggling the container's enabled
 * state. Property initializers run before the init block and write backing fields directly, so the
 * setters that touch the lateinit views only run on later assignments, after init has created
 * those views.
 */
package syritra.qukeduo.app.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.ui.util.addTextView
import app.common.ui.util.createGradient
import app.common.ui.util.setGone
import app.common.ui.util.setOnSingleClickListener
import app.common.ui.util.setVisible
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent
import unnamed.ColorPalette

class ButtonWithBlueBg(ctx: Context) : FrameLayout(ctx) {
    private lateinit var txtButton: TextView
    private lateinit var imgIcon: ImageView
    private lateinit var rlContainer: RelativeLayout

    /**
     * Two-stop gradient used while enabled; it is built during construction, because
     * buttonDrawable's initial value reads it.
     */
    private val enableDrawable: GradientDrawable by lazy {
        listOf(
            ColorPalette.parseColor("#a1b0ff"),
            ColorPalette.parseColor("#6981ff")
        ).createGradient(context.dip(28))
    }

    /**
     * Both stops share one color, so the disabled background is flat; it takes the same dip(28)
     * argument as the enabled gradient.
     */
    private val unEnableDrawable: GradientDrawable by lazy {
        listOf(
            ColorPalette.parseColor("#c8d3ff"),
            ColorPalette.parseColor("#c8d3ff")
        ).createGradient(context.dip(28))
    }

    // Background switches between the two gradients by enabled state
    private val drawable: StateListDrawable by lazy {
        StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_enabled), enableDrawable)
            addState(intArrayOf(-android.R.attr.state_enabled), unEnableDrawable)
        }
    }

    var loginEnable: Boolean = false
        set(value) {
            field = value
            rlContainer.isEnabled = value
        }

    var txtColor: Int = -1
        set(value) {
            field = value
            txtButton.textColor = value
        }

    /**
     * The icon starts gone; assigning a resource shows it, which pushes the label right because
     * the label is laid out rightOf the icon.
     */
    var iconResource: Int = -1
        set(value) {
            field = value
            imgIcon.setVisible()
            imgIcon.imageResource = value
        }

    /**
     * Assigning this replaces the container's state-list background with a single gradient, so
     * later loginEnable changes no longer switch the look.
     */
    var buttonDrawable: GradientDrawable = enableDrawable
        set(value) {
            field = value
            rlContainer.backgroundDrawable = value
        }

    var txtContent: String = ""
        set(value) {
            field = value
            txtButton.text = value
        }

    var onLoginClick: () -> Unit = {}

    init {
        rlContainer = relativeLayout {
            // The handler reads onLoginClick at click time, so a lambda assigned after
            // construction is the one that runs.
            setOnSingleClickListener { onLoginClick() }
            backgroundDrawable = drawable
            layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                width = matchParent
                height = matchParent
            }
            gravity = Gravity.CENTER

            imgIcon = imageView {
                setGone()
                id = View.generateViewId()
            }.lparams {
                height = matchParent
                rightMargin = context.dip(9)
            }

            txtButton = addTextView {
                textSize = 16f
                textColor = ColorPalette.white
            }.lparams {
                rightOf(imgIcon)
                centerVertically()
            }
        }
    }
}
