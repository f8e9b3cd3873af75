/*
 * Handles the account management entry: a logged-in user gets AccountManageActivity, anyone else
 * gets a toast, and the click is tracked either way.
 */
package syritra.qukeduo.app.unit.personal

import android.content.Context
import android.view.View
import app.ui.util.showToast
import app.ui.util.str
import app.util.AnalyticsTracker
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.startActivity
import syritra.qukeduo.app.unit.account.AccountManageActivity
import syritra.qukeduo.app.unit.main.MainActivity

class AccountManageClick(
    val frameLayout: _FrameLayout,
    val outerFrameLayout: _FrameLayout,
    val context: Context,
    val personalLayout: PersonalLayout,
    val requireContext: Context
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // Login state is read from personalLayout at click time, and it alone picks the branch.
        val isLogin = personalLayout.isLogin()
        if (isLogin) {
            if (requireContext is MainActivity) {
                requireContext.startActivity<AccountManageActivity>()
            }
        } else {
            // Not logged in: the toast text comes from frameLayout.str with a fixed id, and no
            // screen opens.
            context.showToast(frameLayout.str(2131689921))
        }
        AnalyticsTracker.instance.trackElementClick("personal_page", "personal_page_account_manage")
    }
}
