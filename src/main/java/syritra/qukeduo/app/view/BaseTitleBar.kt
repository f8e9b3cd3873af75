/*
 * Builds a Toolbar whose whole content is one RelativeLayout, created in code during init, holding
 * a left button area, a right button area, a centered title block and a small top-right view. Each
 * button area has an icon and a text label shown one at a time, and the property setters switch
 * between them and reveal the area. A tap on an area calls whatever lambda onLeftClick or
 * onRightClick holds at that moment. Every custom setter touches views that exist only after
 * buildContent has run.
 */
package syritra.qukeduo.app.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.ui.util.addTextView
import app.ui.util.setGone
import app.ui.util.setInvisible
import app.ui.util.setVisible
import org.jetbrains.anko.imageView
import org.jetbrains.anko.relativeLayout
import p.b.a.l_2
import p.b.a.m_2
import p.b.a.n_2
import p.b.a.p_2
import syritra.qukeduo.app.R

open class BaseTitleBar @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : Toolbar(ctx, attrs, defStyleAttr) {
    /**
     * Assigned inside buildContent during init; reading any of these before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var leftArea: RelativeLayout
    private lateinit var rightArea: RelativeLayout
    private lateinit var leftIcon: ImageView
    private lateinit var leftText: TextView
    private lateinit var rightIcon: ImageView
    private lateinit var rightText: TextView
    private lateinit var centerTitle: TextView
    private lateinit var redPoint: RelativeLayout

    // Extra view added to the center title area; subclasses may supply their own.
    open fun createSpacerView(): View {
        // Called from init while the base constructor is still running, so an override runs before
        // the subclass's own properties are initialized and must not depend on them.
        return View(context)
    }

    /**
     * Read at each click rather than captured, so assigning a new lambda later takes effect
     * without rebinding listeners.
     */
    var onLeftClick: () -> Unit = DefaultLeftClickAction
    var onRightClick: () -> Unit = DefaultRightClickAction

    /**
     * The initial values match the state buildContent gives each view, but the field only records
     * the last assignment: the button setters show an area directly without updating it.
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

    /**
     * Only positive ids are applied; 0 or a negative value leaves both the icon and the field
     * unchanged. The text is made invisible rather than gone, so it still takes up space.
     */
    var leftBtnIconRes: Int = 0
        set(value) {
            if (value > 0) {
                field = value
                p_2.b(leftIcon, value)
                p_2.a(leftIcon, value)
                leftText.setInvisible()
                leftIcon.setVisible()
                leftArea.setVisible()
            }
        }

    /**
     * A null assignment is ignored, so the background cannot be cleared through this property.
     */
    var leftBtnIconBg: Drawable? = null
        set(value) {
            if(value != null){
                field = value
                m_2.a(leftIcon, value)
                leftText.setInvisible()
                leftIcon.setVisible()
                leftArea.setVisible()
            }
        }

    /**
     * Has no guard, so even assigning "" hides the icon, which removes the default icon and shows
     * an empty label.
     */
    var leftBtnText: String = ""
        set(value) {
            field = value
            leftText.text = value
            leftIcon.setInvisible()
            leftText.setVisible()
            leftArea.setVisible()
        }
    var rightBtnIconRes: Int = 0
        set(value) {
            if (value > 0) {
                field = value
                p_2.b(rightIcon, value)
                p_2.a(rightIcon, value)
                rightText.setInvisible()
                rightIcon.setVisible()
                rightArea.setVisible()
            }
        }
    var rightBtnText: String = ""
        set(value) {
            field = value
            rightText.text = value
            rightIcon.setInvisible()
            rightText.setVisible()
            rightArea.setVisible()
        }
    /**
     * Applied only when set; until then the label keeps the color RightTextStyler gave it while
     * the field reads 0.
     */
    var rightBtnTextColor: Int = 0
        set(value) {
            field = value
            p_2.b(rightText, value)
        }

    /**
     * Until set, the title keeps CenterTitleStyler's black while this field reads 0.
     */
    var centerTitleTextColor: Int = 0
        set(value) {
            field = value
            p_2.b(centerTitle, value)
        }

    /**
     * The title starts gone; any assignment, including "", makes it visible.
     */
    var titleText: String = ""
        set(value) {
            field = value
            centerTitle.text = value
            centerTitle.setVisible()
        }

    init {
        // Clears Toolbar's default start and end content insets so the content layout is not
        // offset from the edges.
        setContentInsetsRelative(0, 0)
        // Must follow the property declarations, because initializers and init blocks run in
        // order; the field defaults are stored directly and never call the setters, which would
        // touch views that are not built yet.
        addView(buildContent())
    }


    private fun buildContent(): View = RelativeLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(l_2.a(), l_2.a())
        leftArea = relativeLayout {
            leftIcon = imageView {
                // Not clickable, so taps reach the area's own click listener.
                isClickable = false
                // The left area starts with this icon shown and its text hidden.
                p_2.a(this, R.drawable.u_ci_nav_back)
                layoutParams = RelativeLayout.LayoutParams(-2, -2).apply {
                    width = l_2.b()
                    height = l_2.b()
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }

            }
            leftText = addTextView(init = LeftTextCentering(this)).apply {
                setInvisible()
            }
            setOnClickListener {
                onLeftClick()
            }
            layoutParams = RelativeLayout.LayoutParams(-2, -2).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                height = n_2.a(context, 30)
            }
            m_2.b(
                this, n_2.a(context, 12)
            )
            id = View.generateViewId()
        }

        rightArea = relativeLayout {
            // Has no default image, so the right area stays invisible until a right button setter
            // or rightAreaVisibility shows it.
            rightIcon = imageView {
                isClickable = false
                layoutParams = RelativeLayout.LayoutParams(-2, -2).apply {
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }
            }
            rightText = addTextView(init = RightTextStyler)
            rightText.setInvisible()

            setOnClickListener {
                onRightClick()
            }
            layoutParams = RelativeLayout.LayoutParams(-2, -2).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                height = n_2.a(context, 30)
            }

            m_2.d(
                this, n_2.a(context, 20)
            )
            id = View.generateViewId()
            setInvisible()
        }

        // Center block holding the title, plus the view from createSpacerView added after it with
        // default layout params.
        relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(l_2.a(), -2).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            id = View.generateViewId()
            addTextView(init = CenterTitleStyler(this)).apply {
                this@BaseTitleBar.centerTitle = this
                setGone()
            }
            addView(createSpacerView())
        }

        // Added last, so it is drawn over the earlier children; it starts gone and is toggled only
        // through redPointVisibility.
        redPoint = relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(-2, -2).apply {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                rightMargin = n_2.a(context, 15)
                topMargin = n_2.a(context, 8)
                height = n_2.a(context, 5)
                width = n_2.a(context, 5)
            }
            setGone()
        }
    }

}
