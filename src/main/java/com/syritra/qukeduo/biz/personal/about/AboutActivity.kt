/*
 * Hosts the about screen. On start it attaches one lazily created AboutFragment through the base
 * activity, then sets the title bar text from a string resource.
 */
package com.syritra.qukeduo.biz.personal.about

import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.core.viewext.str

class AboutActivity : BaseActivity() {

    private val fragment by lazy {
        AboutFragment()
    }

    override fun start() {
        addFragment()
        titleBar.titleText = str(R.string.syritra_qukeduo_personal_txt_about)
    }

    /**
     * 添加Fragment
     */
    private fun addFragment() {
        addFragmentToActivity(fragment)
    }
}
