/*
 * Hosts AccountManageFragment: after the base start(), the lazily created fragment gets its
 * title-bar text and is added to this activity.
 */
package syritra.qukeduo.app.unit.account

import common.app.core.util.str
import syritra.qukeduo.app.base.BaseActivity

class AccountManageActivity : BaseActivity() {

    private val fragment by lazy {
        AccountManageFragment()
    }

    private fun addFragment(){
        fragment.apply {
            // account management title
            titleBar.setTitleText(str(2131689794))
            addFragmentToActivity(this)
        }
    }

    override fun start() {
        super.start()
        addFragment()
    }
}
