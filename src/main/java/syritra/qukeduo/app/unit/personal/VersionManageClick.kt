/*
 * Delegates the version management tap to personalLayout.onVersionManagerClick, then records it as
 * personal_page_version_manage.
 */
package syritra.qukeduo.app.unit.personal

import android.content.Context
import android.view.View
import app.util.AnalyticsTracker
import org.jetbrains.anko._FrameLayout

class VersionManageClick(
    val frameLayout: _FrameLayout,
    val context: Context,
    val personalLayout: PersonalLayout,
    val requireContext: Context
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // Delegation comes first, so tracking only runs if the layout call returns normally.
        personalLayout.onVersionManagerClick()
        AnalyticsTracker.instance.trackElementClick("personal_page", "personal_page_version_manage")
    }
}
