/*
 * Builds one country row for a list: a 41dp-high frame with the country name on the left and its
 * phone code on the right. Both text views are created in init, so bindData or bindCountry can set
 * their text any time after construction. bindData casts its argument to CountryCode and passes it
 * to bindCountry, so any other type throws ClassCastException.
 */
package com.syritra.qukeduo.login.contrycode

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import unnamed.ThemeColors

class CountryCodeListCodeItem(context: Context) : BaseItemView<Any>(context) {

    lateinit var viewTitle: TextView
    lateinit var viewCode: TextView

    init {
        frameLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, dip(41))
            viewTitle = textView {
                textColor = ThemeColors.parseColor("#333339")
                textSize = 15f
            }.lparams {
                leftMargin = dip(29)
                gravity = Gravity.CENTER_VERTICAL
            }
            viewCode = textView {
                textColor = ThemeColors.parseColor("#AAAAAA")
                textSize = 15f
            }.lparams {
                // The 55dp right margin matches the gap that CountryCodeListDivider leaves at the
                // right edge.
                rightMargin = dip(55)
                gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            }
        }
    }

    override fun bindData(entity: Any) {
        bindCountry(entity as CountryCode)
    }

    fun bindCountry(data: CountryCode) {
        viewTitle.text = data.countryName
        // Adds a plus only when it is missing, so "86" and "+86" both show as "+86".
        viewCode.text = if (data.phoneCode.startsWith("+")) {
            data.phoneCode
        } else {
            "+${data.phoneCode}"
        }
    }
}
