/*
 * Builds a white, elevated bar in code with Anko, inside one RelativeLayout: a select-all
 * checkbox, its label and a red delete button. Tapping anywhere on the bar toggles the checkbox.
 * Every checked-state change is reported through onSelectAllClick along with the current dependent
 * flag, and the delete button calls onDelClick. allSelectVisible shows or hides the whole bar.
 */
package com.syritra.qukeduo.basebusiness.customview

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.syritra.qukeduo.basebusiness.R
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.core.viewext.addStates
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.str
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalPadding

class AllSelectorView(ctx: Context) : FrameLayout(ctx) {

    /**
     * Read at each checked-state change and passed as the second argument of onSelectAllClick; it
     * has no effect on the checkbox itself.
     */
    var dependent = true

    var onSelectAllClick: (Boolean, Boolean) -> Unit = { _, _ -> }

    var onDelClick: () -> Unit = {}

    /**
     * The initial false does not run the setter, so the bar starts visible until a value is
     * assigned; true makes it visible and false sets it gone.
     */
    var allSelectVisible: Boolean = false
        set(value) {
            field = value
            if (value) {
                rootLayout.makeVisible()
            } else {
                rootLayout.makeGone()
            }
        }

    /**
     * Callers can change its state from code, and a change made with setChecked also reaches
     * onSelectAllClick through the listener below.
     */
    lateinit var cbSelectButton: CheckBox

    private lateinit var allSelectText: TextView

    private lateinit var deleteText: TextView

    /**
     * Created on first use inside init, and maps the checked and unchecked states to the two
     * lesson icons.
     */
    private val checkBoxDrawable by lazy {
        StateListDrawable().addStates(
            android.R.attr.state_checked, R.drawable.icon_lesson_checked,
            -android.R.attr.state_checked, R.drawable.icon_lesson_unchecked
        )
    }

    private val rootLayout: RelativeLayout

    init {
        rootLayout = relativeLayout {
            backgroundColor = ColorPalette.white
            setOnClickListener {
                // This runs only after init has assigned cbSelectButton; performClick toggles the
                // box, which in turn fires its checked-change listener.
                cbSelectButton.performClick()
            }
            ViewCompat.setElevation(this, 20f)
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // The width is overridden to match the parent, while the height stays wrap
                // content.
                width = matchParent
            }

            cbSelectButton = checkBox {
                // A generated id is needed so that allSelectText can be placed with
                // rightOf(cbSelectButton).
                id = View.generateViewId()
                buttonDrawable = checkBoxDrawable
                setOnCheckedChangeListener { _, isChecked ->
                    onSelectAllClick(isChecked, dependent)
                }
            }.lparams {
                horizontalMargin = context.dip(20)
                addRule(RelativeLayout.CENTER_VERTICAL)
            }

            allSelectText = addText(
                str(R.string.syritra_qukeduo_common_button_all_select)
            ) {
                textColor = ColorPalette.parseColor("#333339")
                textSize = 16f
            }.lparams {
                rightOf(cbSelectButton)
                addRule(RelativeLayout.CENTER_VERTICAL)
            }

            deleteText = addText(
                str(R.string.syritra_qukeduo_common_button_delete)
            ) {
                textSize = 16f
                textColor = ColorPalette.white
                horizontalPadding = context.dip(42)
                verticalPadding = context.dip(13)
                backgroundColor = ColorPalette.parseColor("#ff6363")
                setOnClickListener {
                    onDelClick()
                }
            }.lparams {
                // Pinned to the right edge with no vertical rule, so it sits at the top of the
                // bar, while the checkbox and label are vertically centered.
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
        }
    }
}
