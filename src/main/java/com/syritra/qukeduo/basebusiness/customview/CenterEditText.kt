/*
 * Builds a 60dp-high form row in code with Anko: a left title, an edit field starting at a fixed
 * 115dp inset, an optional right arrow and a 1dp bottom divider. The child views are created in
 * init and held in lateinit fields. Each public property setter writes its value straight into
 * them, so the setters only work once construction has finished. Phone mode and the length
 * property both replace the field's whole filter array, so whichever is set last decides the
 * limit. Turning the arrow on makes the field non-focusable, so the row behaves as a tappable
 * selector.
 */
package com.syritra.qukeduo.basebusiness.customview

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.R
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import kotlin.properties.Delegates
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentEnd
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

@SuppressLint("ViewConstructor")
class CenterEditText(ctx: Context) : FrameLayout(ctx) {
    private lateinit var txtLeftTitle: TextView
    private lateinit var etCenter: EditText
    private lateinit var imgRightArrow: ImageView
    /**
     * Only a change to true acts: it switches to a numeric single-line keyboard capped at 11
     * characters. Setting false later leaves those settings in place.
     */
    var isPhone by Delegates.observable(false) { _, _, new ->
        if (new){
            etCenter.apply {
                inputType = InputType.TYPE_CLASS_NUMBER
                singleLine = true
                filters = arrayOf(
                        InputFilter.LengthFilter(11)
                )
            }
        }
    }
    var leftTitleContent = ""
        set(value) {
            field = value
            txtLeftTitle.text = value
        }
    /**
     * The getter reads the live EditText text, so it returns what the user typed rather than the
     * last value assigned; the backing field is written but never read.
     */
    var centerEditTextContent: String = ""
        set(value) {
            field = value
            etCenter.setText(value)
        }
        get() = etCenter.text.toString()
    var centerEditTextHint = ""
        set(value) {
            field = value
            etCenter.hint = value
        }
    /**
     * Defaults to 15 without applying any filter, because the filter is installed only on
     * assignment. Setting it to 20 after isPhone = true replaces the 11-character cap with a
     * 20-character one.
     */
    var etLengthFilter = 15
    set(value) {
        field = value
        etCenter.filters = arrayOf(
                InputFilter.LengthFilter(value)
        )
    }

    var rightArrowVisible = false
        set(value) {
            field = value
            if (value) {
                imgRightArrow.makeVisible()
                // A non-focusable field does not take focus or raise the keyboard when tapped.
                etCenter.isFocusable = false
                etCenter.isFocusableInTouchMode = false

                (etCenter.layoutParams as RelativeLayout.LayoutParams).also {
                    it.width = wrapContent
                    etCenter.layoutParams = it
                }
            } else {
                imgRightArrow.makeGone()
                etCenter.isFocusable = true
                etCenter.isFocusableInTouchMode = true

                (etCenter.layoutParams as RelativeLayout.LayoutParams).also {
                    it.width = matchParent
                    etCenter.layoutParams = it
                }
            }
        }

    init {
        relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent)
                .apply {
                    width = matchParent
                    height = ctx.dip(60)
                }
            backgroundColor = ColorPalette.white
            txtLeftTitle = addText {
                textSize = 14f
                textColor = ColorPalette.parseColor("#333339")
                id = View.generateViewId()
            }
                .lparams(wrapContent, wrapContent) {
                    leftMargin = context.dip(18)
                    centerVertically()
                }
            etCenter = editText {
                textSize = 15f
                hintTextColor = ColorPalette.parseColor("#d8d8d8")
                background = null
            }.lparams(wrapContent, wrapContent) {
                width = matchParent
                leftMargin = context.dip(115)
                centerVertically()
            }
            imgRightArrow = imageView {
                imageResource = R.drawable.icon_arrow_right
                makeGone()
            }.lparams(wrapContent, wrapContent) {
                alignParentEnd()
                centerVertically()
                rightMargin = context.dip(21)
            }
            view {
                backgroundColor = ColorPalette.lighterGray
            }.lparams(wrapContent, wrapContent) {
                width = matchParent
                height = context.dip(1)
                alignParentBottom()
            }
        }
    }

}
