/*
 * Handles the about entry on the personal page: it opens AboutActivity, then records the click
 * with AnalyticsTracker.
 */
package syritra.qukeduo.app.unit.personal

import android.content.Context
import android.view.View
import app.util.AnalyticsTracker
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.startActivity
import syritra.qukeduo.app.unit.about.AboutActivity
import syritra.qukeduo.app.unit.main.MainActivity

// 关于我们
class AboutClick(
    val frameLayout: _FrameLayout,
    val context: Context,
    val personalLayout: PersonalLayout,
    val requireContext: Context
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // Only a MainActivity context launches the screen; in any other context the click is still
        // tracked but nothing opens.
        if (requireContext is MainActivity) {
            requireContext.startActivity<AboutActivity>()
        }
        AnalyticsTracker.instance.trackElementClick("personal_page", "personal_page_about")
    }
}
