/*
 * Shows the account-management screen that AccountLayout builds and connects its logout action to
 * a confirmation dialog. Confirming sends a RefreshEvent and finishes the hosting activity.
 */
package com.syritra.qukeduo.biz.personal.account

import android.view.ViewGroup
import com.syritra.qukeduo.basebusiness.dialog.CenterCommonDialog
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.network.base.RefreshEvent
import org.jetbrains.anko.matchParent

/**
 * 账号管理Fragment
 */
class AccountManageFragment : BaseFragment() {

    /**
     * Built on the first logout request, so later requests show the same dialog instance.
     */
    private val logoutDialog by lazy {
        CenterCommonDialog().also {
            it.setContent(it.str(R.string.syritra_qukeduo_personal_dialog_logout_content))
            it.onConfirm = {
                RefreshEvent().send()
                it.activity?.finish()
            }
        }
    }

    private val layout by lazy { AccountLayout() }

    init {
        // The layout view is added only if the fragment has a context when this block runs. With
        // no context, nothing is attached.
        generateView {
            context?.let {
                addView(layout.createView(it), ViewGroup.LayoutParams(matchParent, matchParent))
            }
        }
    }

    override fun start() {
        // Wired in start, after the layout's view was created in the generateView block.
        layout.logoutAction = {
            logoutDialog.show(fragmentManager)
        }
    }
}
