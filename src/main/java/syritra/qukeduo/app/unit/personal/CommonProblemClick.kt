/*
 * Handles the common problem entry by opening WebViewActivity on the server's problem page, then
 * recording the click with AnalyticsTracker.
 */
package syritra.qukeduo.app.unit.personal

import android.content.Context
import android.view.View
import app.config.ApiUrls
import app.ui.util.str
import app.util.AnalyticsTracker
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.startActivity
import syritra.qukeduo.app.R
import syritra.qukeduo.app.unit.main.MainActivity
import syritra.qukeduo.app.unit.webview.JSBusinessType
import syritra.qukeduo.app.unit.webview.WebViewActivity

// 常见问题
class CommonProblemClick(
    val frameLayout: _FrameLayout,
    val outerFrameLayout: _FrameLayout,
    val context: Context,
    val personalLayout: PersonalLayout,
    val requireContext: Context
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // The page opens only from a MainActivity context; in any other context the click is just
        // tracked.
        if (requireContext is MainActivity) {
            // The extras carry JSBusinessType.CommonProblem, a URL of ApiUrls.apiHost plus
            // /app/problem, and the about_common_problem string as the title; the keys are plain
            // strings, so a rename here must be matched wherever they are read.
            requireContext.startActivity<WebViewActivity>(
                "key_web_type" to JSBusinessType.CommonProblem,
                "key_web_url" to "${ApiUrls.apiHost}/app/problem",
                "key_web_title" to frameLayout.str(R.string.about_common_problem)
            )
        }
        AnalyticsTracker.instance.trackElementClick("personal_page", "personal_page_common_problem")
    }
}
