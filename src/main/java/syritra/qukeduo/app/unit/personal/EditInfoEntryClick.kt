/*
 * A second edit info handler: it delegates to personalLayout.toEditInfoClick and tracks the tap.
 */
package syritra.qukeduo.app.unit.personal

import android.content.Context
import android.view.View
import app.util.AnalyticsTracker
import org.jetbrains.anko._FrameLayout

class EditInfoEntryClick(
    val frameLayout: _FrameLayout,
    val context: Context,
    val personalLayout: PersonalLayout,
    val requireContext: Context
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        personalLayout.toEditInfoClick()
        // It logs the same personal_page_edit_info id as EditInfoClick, so analytics cannot tell
        // the two taps apart.
        AnalyticsTracker.instance.trackElementClick("personal_page", "personal_page_edit_info")
    }
}
