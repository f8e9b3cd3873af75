/*
 * Section header row: a 26dp light gray band showing a CountryIndex key, rebound by the adapter
 * whenever a title position scrolls into view.
 */
package syritra.qukeduo.app.unit.login.contrycode

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

import syritra.qukeduo.app.base.BaseItemView

import unnamed.ColorPalette

class CountryCodeListTitleItem(context: Context) : BaseItemView<CountryIndex>(context) {

    lateinit var viewTitle: TextView

    init {
        frameLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, dip(26))
            backgroundColor = ColorPalette.parseColor("#F5F5F5")
            viewTitle = textView {
                textSize = 14f
                textColor = ColorPalette.parseColor("#969696")
            }.lparams {
                // Uses the same 29dp left inset as country names in CountryCodeListCodeItem, so
                // headers and names align.
                leftMargin = dip(29)
                gravity = Gravity.CENTER_VERTICAL
            }
        }
    }

    override fun bindData(data: CountryIndex) {
        // The key is shown unchanged as the header text.
        viewTitle.text = data.key
    }

}
