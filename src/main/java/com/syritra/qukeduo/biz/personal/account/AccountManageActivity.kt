package com.syritra.qukeduo.biz.personal.account

import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.core.viewext.str

/**
 * 个人中心-账号管理Activity
 */
class AccountManageActivity : BaseActivity() {

    /**
     * Created the first time setupFragment touches it.
     */
    private val fragment by lazy { AccountManageFragment() }

    override fun start() {
        super.start()
        setupFragment()
    }

    private fun setupFragment() {
        fragment.also {
            // The title bar text comes from a string resource, read through the fragment's str
            // helper before the fragment is added.
            titleBar.titleText =
                it.str(
                    R.string.syritra_qukeduo_personal_txt_account_manage
                )
            addFragmentToActivity(it)
        }
    }
}
