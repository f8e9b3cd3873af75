/*
 * Fills the fragment with AccountManageLayout and wires its logout click to a confirmation dialog.
 * Confirming posts LogoutEvent and then finishes the host activity. Both layout and dialog are
 * lazy singletons per fragment, so start() attaches the handler to the same layout instance that
 * generateView inflated.
 */
package syritra.qukeduo.app.unit.account

import android.view.ViewGroup
import common.app.core.util.str
import org.jetbrains.anko.matchParent
import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.unit.LogoutEvent
import syritra.qukeduo.app.view.dialog.CenterCommonDialog

class AccountManageFragment : BaseFragment() {
    private val logoutDialog by lazy {
        CenterCommonDialog().apply {
            // logout confirmation text
            setContentText(str(2131689764))
            setConfirmAction {
                LogoutEvent().post()
                // If the fragment is already detached, activity is null: the event is still posted
                // but nothing is finished.
                activity?.finish()
            }
        }
    }
    private val layout by lazy {
        AccountManageLayout()
    }

    init {
        generateView {
            // With no context attached, nothing is added and the fragment's view stays empty.
            context?.let {
                addView(layout.createView(it), ViewGroup.LayoutParams(matchParent, matchParent))
            }
        }
    }

    override fun start() {
        layout.apply {
            setOnLogoutClick {
                logoutDialog.showIfNotShown(fragmentManager)
            }
        }
    }
}
