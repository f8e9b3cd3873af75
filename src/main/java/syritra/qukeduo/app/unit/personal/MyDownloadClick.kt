/*
 * Delegates the download tap to personalLayout.onMyDowloadClick, then records it as
 * personal_page_my_download.
 */
package syritra.qukeduo.app.unit.personal

import android.content.Context
import android.view.View
import app.util.AnalyticsTracker
import org.jetbrains.anko._FrameLayout

class MyDownloadClick(
    val frameLayout: _FrameLayout,
    val context: Context,
    val personalLayout: PersonalLayout,
    val requireContext: Context
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // Tracking follows delegation, so an exception from the layout skips the analytics event.
        personalLayout.onMyDowloadClick()
        AnalyticsTracker.instance.trackElementClick("personal_page", "personal_page_my_download")
    }
}
