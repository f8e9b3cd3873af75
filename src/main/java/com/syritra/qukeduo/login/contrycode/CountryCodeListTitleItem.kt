/*
 * Builds a section heading row: a 26dp band with a grey background that shows the key of a
 * CountryIndex. bindData casts its argument to CountryIndex and passes it to bindIndex, so any
 * other type throws ClassCastException.
 */
package com.syritra.qukeduo.login.contrycode

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import unnamed.ThemeColors

class CountryCodeListTitleItem(context: Context) : BaseItemView<Any>(context) {

    lateinit var viewTitle: TextView

    init {
        frameLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, dip(26))
            backgroundColor = ThemeColors.parseColor("#F5F5F5")
            viewTitle = textView {
                textSize = 14f
                textColor = ThemeColors.parseColor("#969696")
            }.lparams {
                // The 29dp left margin lines the heading up with country names in
                // CountryCodeListCodeItem.
                leftMargin = dip(29)
                gravity = Gravity.CENTER_VERTICAL
            }
        }
    }

    override fun bindData(entity: Any) {
        bindIndex(entity as CountryIndex)
    }

    fun bindIndex(data: CountryIndex) {
        viewTitle.text = data.key
    }
}
