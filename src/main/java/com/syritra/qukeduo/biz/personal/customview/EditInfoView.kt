/*
 * Builds one 50dp settings row with a title on the left and, on the right, a plain text, an
 * editable field or an image, plus a 1dp divider along the bottom. Every right-side view starts
 * gone, and each public property writes through to its child view. Setting a right-side value also
 * reveals that child, except a null image, which hides the arrow. Initial property values are
 * stored only in backing fields, so nothing reaches the views until a setter runs. The edit
 * field's cursor follows the soft keyboard through a listener registered while the row is built.
 */
package com.syritra.qukeduo.biz.personal.customview

import android.content.Context
import android.text.InputFilter
import android.text.SpannableString
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.basebusiness.module.utils.KeyboardHeightObserver
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import org.jetbrains.anko.alignParentEnd
import org.jetbrains.anko.backgroundColor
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
import unnamed.ThemeColors

class EditInfoView(context: Context) : FrameLayout(context) {

    private lateinit var txtLeftTitle: TextView
    private lateinit var txtRightContent: TextView
    private lateinit var etRightContent: EditText
    private lateinit var imgRightArrow: ImageView

    /**
     * The getter reads the view, so after leftTitleWithSpan is set it returns that span's plain
     * text rather than the stored field.
     */
    var leftTitle: String = ""
        set(value) {
            field = value
            txtLeftTitle.text = value
        }
        get() = txtLeftTitle.text.toString()

    /**
     * There is no getter, so this returns the last span assigned here even if leftTitle has since
     * replaced the shown text.
     */
    var leftTitleWithSpan: SpannableString? = null
        set(value) {
            field = value
            txtLeftTitle.text = value
        }

    /**
     * The -1 default is never pushed to the view, and assigning a color makes the right text
     * visible even while it is still empty.
     */
    var txtRightColor: Int = -1
        set(value) {
            field = value
            txtRightContent.makeVisible()
            txtRightContent.textColor = txtRightColor
        }

    var txtRight: String = ""
        set(value) {
            field = value
            txtRightContent.makeVisible()
            txtRightContent.text = value
        }
        get() = txtRightContent.text.toString()

    /**
     * The getter reads the EditText, so it returns what the user typed, not the last value
     * assigned here.
     */
    var etRight: String = ""
        set(value) {
            field = value
            etRightContent.makeVisible()
            etRightContent.setText(value)
        }
        get() = etRightContent.text.toString()

    var etLengthFilter: Int = 16
        set(value) {
            field = value
            // This replaces the field's whole filter array with a single length limit, so any
            // other filters set on it are dropped.
            etRightContent.filters = arrayOf(InputFilter.LengthFilter(etLengthFilter))
        }

    var etHintText: String = ""
        set(value) {
            field = value
            etRightContent.hint = etHintText
        }

    var imgRight: Int? = null
        set(value) {
            field = value
            // Null hides the arrow, and any other value is used as a drawable resource id.
            if (imgRight == null) {
                imgRightArrow.makeGone()
            } else {
                imgRightArrow.makeVisible()
                imgRightArrow.imageResource = imgRight!!
            }
        }

    init {
        relativeLayout {
            lparams(width = matchParent, height = dip(50))
            backgroundColor = ThemeColors.getWhite()
            txtLeftTitle = addText {
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).also {
                    it.addRule(RelativeLayout.CENTER_VERTICAL)
                    it.leftMargin = dip(18)
                }
                textColor = ThemeColors.parseColor("#333339")
                textSize = 15f
            }
            txtRightContent = addText {
                makeGone()
                textSize = 14f
                textColor = ThemeColors.parseColor("#333339")
            }.lparams {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                addRule(RelativeLayout.CENTER_VERTICAL)
                rightMargin = dip(21)
            }

            // The keyboard observer below casts the context to BaseActivity, so this row can only
            // be built from a BaseActivity; any other context throws ClassCastException.
            etRightContent = editText {
                makeGone()
                background = null
                textSize = 14f
                hintTextColor = ThemeColors.parseColor("#d8d8d8")
                textColor = ThemeColors.parseColor("#333339")
                singleLine = true
                gravity = Gravity.END
                // Move the cursor to the end while the keyboard is shown and hide it otherwise
                KeyboardHeightObserver(context as BaseActivity).setOnSoftKeyBoardChangeListener(
                    EditTextFocusListener(this)
                )
            }.lparams(width = matchParent, height = wrapContent) {
                // A full-width field with END gravity right-aligns the text, so the field spans
                // the row and lies under the title.
                width = matchParent
                alignParentEnd()
                addRule(RelativeLayout.CENTER_VERTICAL)
                rightMargin = dip(21)
            }
            imgRightArrow = imageView {
                makeGone()
            }.lparams {
                alignParentEnd()
                addRule(RelativeLayout.CENTER_VERTICAL)
                rightMargin = dip(21)
            }

            // This is the 1dp divider pinned to the bottom of the row.
            view {
                backgroundColor = ThemeColors.parseColor("#f2f2f2")

            }.lparams(matchParent, dip(1)) {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
        }
    }

    /**
     * The class is nested rather than inner, so it keeps only the EditText and no reference to the
     * outer row.
     */
    class EditTextFocusListener(private val editText: EditText) : KeyboardHeightObserver.Listener {
        override fun onKeyboardShown(height: Int) {
            editText.setSelection(editText.text.length)
            editText.isCursorVisible = true
        }

        /**
         * The keyboard height is ignored, and the selection is left where it was.
         */
        override fun onKeyboardHidden(height: Int) {
            editText.isCursorVisible = false
        }
    }
}
