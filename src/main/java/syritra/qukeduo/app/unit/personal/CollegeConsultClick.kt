/*
 * Handles the college consult entry, which has no screen behind it: it only records the click and
 * shows a fixed notice toast.
 */
package syritra.qukeduo.app.unit.personal

import android.content.Context
import android.view.View
import app.ui.util.showToast
import app.util.AnalyticsTracker
import org.jetbrains.anko._FrameLayout

class CollegeConsultClick(
    val frameLayout: _FrameLayout,
    val context: Context,
    val personalLayout: PersonalLayout,
    val requireContext: Context
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // Tracking happens first, so each tap is counted.
        AnalyticsTracker.instance.trackElementClick("personal_page", "personal_page_college_consult")
        context.showToast("即将上线，敬请期待。")
    }
}
