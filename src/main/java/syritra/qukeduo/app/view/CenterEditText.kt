/*
 * Builds a 60dp white form row with a left title, an edit field starting 115dp from the left edge,
 * an optional trailing arrow icon and a 1dp divider along the bottom. Properties push their values
 * straight into the child views, which exist once init has run. Phone mode and etLengthFilter each
 * replace the edit field's whole filter array, so whichever is assigned last sets the limit:
 * isPhone = true followed by etLengthFilter = 20 leaves a 20-character limit. setRightArrowVisible
 * switches the field between editable full width and a non-focusable, content-sized display.
 */
package syritra.qukeduo.app.view

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.ui.util.addTextView
import app.common.ui.util.setGone
import app.common.ui.util.setVisible
import kotlin.properties.Delegates
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import syritra.qukeduo.app.R
import unnamed.ColorPalette

class CenterEditText(ctx: Context) : FrameLayout(ctx) {
    private lateinit var txtLeftTitle: TextView
    private lateinit var etCenter: EditText
    private lateinit var imgRightArrow: ImageView

    // Phone mode: numeric single-line input limited to 11 characters
    var isPhone: Boolean by Delegates.observable(false) { _, _, phone ->
        if (phone) {
            // Only a true value changes anything; assigning false later leaves the numeric type,
            // single line and 11-character filter in place.
            etCenter.apply {
                inputType = InputType.TYPE_CLASS_NUMBER
                singleLine = true
                filters = arrayOf(InputFilter.LengthFilter(11))
            }
        }
    }

    var leftTitleContent: String = ""
        set(value) {
            field = value
            txtLeftTitle.text = value
        }

    var centerEditTextHint: String = ""
        set(value) {
            field = value
            etCenter.hint = value
        }

    /**
     * The backing value starts at 15, but no filter is installed until this is assigned; each
     * assignment drops any earlier filters, including the phone-mode limit.
     */
    var etLengthFilter: Int = 15
        set(value) {
            field = value
            etCenter.filters = arrayOf(InputFilter.LengthFilter(value))
        }

    /**
     * Has no backing field: it reads and writes the edit field's live text, so whatever the user
     * typed is returned directly.
     */
    var centerEditTextContent: String
        get() = etCenter.text.toString()
        set(value) { etCenter.setText(value) }

    init {
        relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                width = matchParent
                height = context.dip(60)
            }
            backgroundColor = ColorPalette.white

            txtLeftTitle = addTextView {
                textSize = 14f
                textColor = ColorPalette.parseColor("#333339")
                id = View.generateViewId()
            }.lparams {
                leftMargin = context.dip(18)
                centerVertically()
            }

            etCenter = editText {
                textSize = 15f
                hintTextColor = ColorPalette.parseColor("#d8d8d8")
                // Clearing the background removes the EditText's default underline, leaving the
                // row's white background and bottom divider as the only decoration.
                background = null
            }.lparams {
                width = matchParent
                leftMargin = context.dip(115)
                centerVertically()
            }

            imgRightArrow = imageView {
                imageResource = R.mipmap.bian
                setGone()
            }.lparams {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                centerVertically()
                rightMargin = context.dip(21)
            }

            view {
                backgroundColor = ColorPalette.paleGray
            }.lparams {
                width = matchParent
                height = context.dip(1)
                alignParentBottom()
            }
        }
    }

    /**
     * Visible mode makes the field non-focusable so it cannot be typed into and sizes it to its
     * content; hidden mode restores focus and full width. The layout-params cast holds because the
     * field was added inside a RelativeLayout.
     */
    fun setRightArrowVisible(visible: Boolean) {
        if (visible) {
            imgRightArrow.setVisible()
            etCenter.apply {
                isFocusable = false
                isFocusableInTouchMode = false
                layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                    width = wrapContent
                }
            }
        } else {
            imgRightArrow.setGone()
            etCenter.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                    width = matchParent
                }
            }
        }
    }
}
