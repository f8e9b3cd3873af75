/*
 * Builds a full-width, white, elevated bar with a select-all check box, its label and a delete
 * label at the right edge. A tap anywhere on the bar becomes a click on the check box. Every
 * checked-state change of the check box is reported through onSelectAllClick with the current
 * dependent flag, and taps on the delete label go to onDelClick. allSelectVisible shows or hides
 * the bar.
 */
package syritra.qukeduo.app.view

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import app.common.ui.listeners.onCheckedChanged
import app.common.ui.listeners.onClick
import app.common.ui.util.addStates
import app.common.ui.util.addTextView
import app.common.ui.util.getAppString
import app.common.ui.util.setGone
import app.common.ui.util.setVisible

import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalPadding

import syritra.qukeduo.app.R

import unnamed.ColorPalette

class AllSelectorView(ctx: Context) : FrameLayout(ctx) {
    /**
     * Passed unchanged as the second argument of onSelectAllClick on each checked-state change.
     */
    var dependent = true
    var allSelectVisible = false
        set(value) {
            field = value
            if (value)
                rootLayout.setVisible()
            else
                rootLayout.setGone()
        }
    /**
     * Assigned inside the rootLayout builder below, so it is only usable once construction has
     * finished.
     */
    lateinit var cbSelectButton: CheckBox
    /**
     * Must stay declared before rootLayout: properties initialize in declaration order, and the
     * rootLayout builder reads checkBoxDrawable.
     */
    private val checkBoxDrawableLazy = lazy(CheckBoxDrawableFactory)
    private val checkBoxDrawable by checkBoxDrawableLazy
    var onSelectAllClick: (isAllChecked: Boolean, dependent: Boolean) -> Unit =
        EmptySelectAllAction
    var onDelClick: () -> Unit = EmptyAction
    private val rootLayout = relativeLayout {
        // cbSelectButton is read only at click time; performClick toggles it and so also fires
        // onSelectAllClick.
        onClick {
            cbSelectButton.performClick()
        }
        backgroundColor = ColorPalette.instance.white
        ViewCompat.setElevation(this, 20f)
        layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
            .apply {
                width = matchParent
            }
        cbSelectButton = checkBox {
            id = View.generateViewId()
            setButtonDrawable(checkBoxDrawable)//这里只是为了改变button
            // Fires for every change of the checked state, including ones made by code through
            // setChecked, not only user taps.
            onCheckedChanged { _, isChecked ->
                onSelectAllClick(isChecked, dependent)
            }
        }.lparams {
            margin = dip(20)
            centerVertically()
        }
        addTextView(getAppString(2131689666), LabelStyle)
            .lparams {
                rightOf(cbSelectButton)
                centerVertically()
            }
        // A fresh inner-class instance is used because the style reads this view's onDelClick.
        addTextView(getAppString(2131689667), DelTextStyle())
            .lparams {
                alignParentRight()
            }
    }

    /**
     * Styles the delete label on the right side of the layout and forwards its clicks to [onDelClick].
     */
    private inner class DelTextStyle : (TextView) -> Unit {
        override fun invoke(deleteView: TextView) {
            deleteView.textSize = 16f
            deleteView.textColor = ColorPalette.instance.white
            deleteView.horizontalPadding = deleteView.dip(42)
            deleteView.verticalPadding = deleteView.dip(13)
            deleteView.backgroundColor = ColorPalette.instance.parseColor("#ff6363")
            // onDelClick is read when the click happens, so a callback assigned after construction
            // is still used.
            deleteView.onClick {
                onDelClick()
            }
        }
    }

    companion object {
        private object LabelStyle : (TextView) -> Unit {
            override fun invoke(labelView: TextView) {
                labelView.textColor = ColorPalette.instance.parseColor("#333339")
                labelView.textSize = 16f
            }
        }

        /**
         * Lazy initializer for checkBoxDrawable; the negated state_checked id means "not checked"
         * in a StateListDrawable, so each state gets its own icon.
         */
        private object CheckBoxDrawableFactory : () -> StateListDrawable {
            override fun invoke(): StateListDrawable {
                return addStates(
                    StateListDrawable(),
                    android.R.attr.state_checked,
                    R.drawable.ic_choose_all_checked,
                    -android.R.attr.state_checked,
                    R.drawable.ic_choose_all_unchecked
                )
            }
        }

        /**
         * No-op defaults let the callbacks be invoked without null checks before a host assigns
         * real ones.
         */
        object EmptyAction : () -> Unit {
            override fun invoke() {

            }
        }

        object EmptySelectAllAction : (Boolean, Boolean) -> Unit {
            override fun invoke(p1: Boolean, p2: Boolean) {

            }
        }
    }
}
