/*
 * Renders one selectable subject as a pill-shaped label whose text colour and background follow
 * the view's selected state. The init block builds the layout once and keeps a reference to the
 * label. bindData then only sets the title, the selected flag and the weight of the font. The
 * state-list colour and background switch by themselves whenever isSelected changes.
 */
package syritra.qukeduo.app.unit.main

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView

import com.syritra.qukeduo.basebusiness.module.BaseItemView

import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textView

import unnamed.ThemeColors

class InterestedSubjectItem(context: Context) : BaseItemView<InterestedSubject>(context) {
    private lateinit var tvSubjectName: TextView

    init {
        frameLayout {
            tvSubjectName = textView {
                // The size is given in pixels converted from 17 dip, so it scales with screen
                // density but not with the user's font-scale setting.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, dip(17f).toFloat())
                gravity = Gravity.CENTER
                singleLine = true
                ellipsize = TextUtils.TruncateAt.END
                // The state arrays line up with the colours by index: the not-selected state gets
                // the grey text and the selected state gets the blue text.
                setTextColor(ColorStateList(
                    arrayOf(intArrayOf(-android.R.attr.state_selected), intArrayOf(android.R.attr.state_selected)),
                    intArrayOf(ThemeColors.parseColor("#4A4A4A"), ThemeColors.parseColor("#6A82FF"))
                ))
                // The same two states are used as for the text colour, so the background and the
                // text always switch together.
                background = StateListDrawable().apply {
                    addState(intArrayOf(-android.R.attr.state_selected), GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        // A 24 dip radius is more than half of the 44 dip height, so both ends of
                        // the label are drawn fully rounded.
                        cornerRadius = dip(24).toFloat()
                        setColor(ThemeColors.parseColor("#F6F6F6"))
                        setStroke(dip(1), ThemeColors.parseColor("#E2E2E2"))
                    })
                    addState(intArrayOf(android.R.attr.state_selected), GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = dip(24).toFloat()
                        setColor(ThemeColors.parseColor("#F2F4FF"))
                        setStroke(dip(1), ThemeColors.parseColor("#7188FF"))
                    })
                }
            }.lparams(dip(120), dip(44)) {
                topMargin = dip(20)
                horizontalMargin = dip(10)
            }
        }
    }

    override fun bindData(data: InterestedSubject) {
        tvSubjectName.text = data.title
        // Setting isSelected is what drives the state-list colour and background. The typeface is
        // not state-driven, so bold has to be set by hand on each bind.
        tvSubjectName.isSelected = data.selected
        if (data.selected) {
            tvSubjectName.typeface = Typeface.DEFAULT_BOLD
        } else {
            tvSubjectName.typeface = Typeface.DEFAULT
        }
    }
}
