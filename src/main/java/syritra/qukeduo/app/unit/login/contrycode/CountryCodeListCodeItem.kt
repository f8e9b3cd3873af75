/*
 * Country row that shows the name on the left and the dialing code on the right of a 41dp frame,
 * filled by bindData for each recycled position.
 */
package syritra.qukeduo.app.unit.login.contrycode

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

import syritra.qukeduo.app.base.BaseItemView

import unnamed.ColorPalette

class CountryCodeListCodeItem(context: Context) : BaseItemView<CountryCode>(context) {

    lateinit var viewTitle: TextView
    lateinit var viewCode: TextView

    init {
        frameLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, dip(41))
            viewTitle = textView {
                textColor = ColorPalette.parseColor("#333339")
                textSize = 15f
            }.lparams {
                // The 29dp margin matches the header title's left margin, so names line up under
                // section letters.
                leftMargin = dip(29)
                gravity = Gravity.CENTER_VERTICAL
            }
            viewCode = textView {
                textColor = ColorPalette.parseColor("#AAAAAA")
                textSize = 15f
            }.lparams {
                // The 55dp inset matches the gap CountryCodeListDivider leaves at the right end of
                // its line.
                rightMargin = dip(55)
                gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }
        }
    }

    override fun bindData(data: CountryCode) {
        viewTitle.text = data.countryName
        // Adds a plus sign only when it is missing: "86" becomes "+86" while "+44" stays as is.
        viewCode.text = if (data.phoneCode.startsWith("+")) data.phoneCode else "+${data.phoneCode}"
    }

}
