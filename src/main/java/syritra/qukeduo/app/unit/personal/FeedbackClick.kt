/*
 * Handles the feedback entry by opening WebViewActivity on the server's feedback page, then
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

// 意见反馈
class FeedbackClick(
    val frameLayout: _FrameLayout,
    val outerFrameLayout: _FrameLayout,
    val context: Context,
    val personalLayout: PersonalLayout,
    val requireContext: Context
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // Only a MainActivity context opens the page; any other context still has the click
        // tracked.
        if (requireContext is MainActivity) {
            // The extras give JSBusinessType.Feedback, ApiUrls.apiHost plus /app/feedback as the
            // URL, and the about_feedback string as the title, under the same keys
            // CommonProblemClick uses.
            requireContext.startActivity<WebViewActivity>(
                "key_web_type" to JSBusinessType.Feedback,
                "key_web_url" to "${ApiUrls.apiHost}/app/feedback",
                "key_web_title" to frameLayout.str(R.string.about_feedback)
            )
        }
        AnalyticsTracker.instance.trackElementClick("personal_page", "personal_page_feedback")
    }
}
