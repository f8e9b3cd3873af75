/*
 * Opens WebViewActivity on ApiUrls.distributionRecommendUrl with the PaidRecommend business type,
 * and records no analytics event.
 */
package syritra.qukeduo.app.unit.personal

import android.content.Context
import android.view.View
import app.config.ApiUrls
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.startActivity
import syritra.qukeduo.app.unit.webview.WebViewActivity

class PaidRecommendClick(val frameLayout: _FrameLayout,
                         val context: Context,
                         val personalLayout: PersonalLayout,
                         val requireContext: Context
) : kotlin.jvm.functions.Function1<View, Unit> {
    override fun invoke(it: View) {
        // It launches from context with no MainActivity check, and it passes no key_web_title
        // extra, unlike the feedback and common problem handlers.
        context.startActivity<WebViewActivity>(
            "key_web_url" to ApiUrls.distributionRecommendUrl,
            "key_web_type" to syritra.qukeduo.app.unit.webview.JSBusinessType.PaidRecommend
        )
    }
}
