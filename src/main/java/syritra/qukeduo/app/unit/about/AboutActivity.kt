/*
 * Hosts the about screen: start() adds one lazily created AboutFragment to the activity and sets
 * the title bar text from a string resource.
 */
package syritra.qukeduo.app.unit.about

import common.app.core.ui.str
import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseActivity

class AboutActivity : BaseActivity() {

    private val fragment: AboutFragment by lazy { AboutFragment() }

    private fun addFragment() {
        addFragmentToActivity(fragment)
    }

    override fun start() {
        addFragment()
        titleBar.setTitleText(str(R.string.syritra_qukeduo_personal_txt_about))
    }
}
