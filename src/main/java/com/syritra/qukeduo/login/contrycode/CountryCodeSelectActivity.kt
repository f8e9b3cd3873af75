/*
 * Shows the country code picker screen. On every onStart it calls addFragmentToActivity with the
 * same lazily created fragment, sets the title text, and makes the left button finish the
 * activity.
 */
package com.syritra.qukeduo.login.contrycode

import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.login.R

class CountryCodeSelectActivity : BaseActivity() {
    val fragment: CountryCodeSelectFragment by lazy {
        CountryCodeSelectFragment()
    }

    override fun onStart() {
        super.onStart()
        addFragmentToActivity(fragment)
        titleBar.apply {
            titleText = str(R.string.syritra_qukeduo_country_code_select_title)
            onLeftClick = { finish() }
        }
    }
}
