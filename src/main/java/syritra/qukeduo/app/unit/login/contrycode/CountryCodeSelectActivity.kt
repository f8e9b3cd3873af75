/*
 * Shows CountryCodeSelectFragment under a title bar whose left button closes the screen.
 * addFragmentToActivity is called on each onStart with the same lazily created fragment.
 */
package syritra.qukeduo.app.unit.login.contrycode

import lib.common.app.ext.str
import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseActivity

class CountryCodeSelectActivity : BaseActivity() {
    val fragment: CountryCodeSelectFragment by lazy { CountryCodeSelectFragment() }
    override fun onStart() {
        super.onStart()
        addFragmentToActivity(fragment)
        titleBar.apply {
            setTitleText(str(R.string.select_country_code))
            setOnLeftClick {
                finish()
            }
        }
    }
}
