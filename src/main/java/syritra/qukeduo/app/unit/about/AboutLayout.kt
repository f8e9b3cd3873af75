/*
 * Builds the About screen as one vertical column: an image, the app name centred beneath it, then
 * three AboutItem rows. Children are appended in call order, so icon() and appName() must run
 * before the rows for the header to sit on top. Each row's click opens WebViewActivity, passing a
 * URL and a title as extras. This happens only when the context is an AboutActivity; otherwise the
 * click does nothing.
 */
package syritra.qukeduo.app.unit.about

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import app.base.ViewFactory
import app.config.ApiUrls
import common.app.core.util.addTextView
import common.app.core.util.str
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.litepal.R
import syritra.qukeduo.app.unit.webview.WebViewActivity
import syritra.qukeduo.app.view.AboutItem
import unnamed.ColorPalette

class AboutLayout : ViewFactory() {
    override fun createView(context: Context): View = context.verticalLayout {

        // Local extension defined inside the builder so it can add to this column. The params
        // start as wrapContent, then the width is widened to matchParent so the image view spans
        // the full row.
        fun LinearLayout.icon() {
            val icon = imageView {
                imageResource = 2131231076
            }
            val params = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                topMargin = dip(27)
                width = matchParent
                bottomMargin = dip(6)
            }
            icon.layoutParams = params
        }

        fun LinearLayout.appName(){
            // Gravity CENTER_HORIZONTAL only centres the text visibly because the width below is
            // matchParent. With wrapContent the view would hug the text and stay at the left.
            val appName = addTextView(str(R.string.app_name)) {
                textSize = 15.0f
                textColor = ColorPalette.black
                gravity = Gravity.CENTER_HORIZONTAL
            }
            val params = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                width =  matchParent
                bottomMargin = dip(30)
            }
            appName.layoutParams = params
        }
        icon()
        appName()

        // contact
        customView<AboutItem> {
            title = str(2131689796)
            // The safe cast makes the click a silent no-op when this layout is inflated in any
            // context other than AboutActivity.
            setOnItemClick {
                (context as? AboutActivity)?.startActivity<WebViewActivity>(
                    "key_web_url" to "${ApiUrls.apiHost}/app/contact",
                    "key_web_title" to str(2131689796)
                )
            }
        }

        // user agreement
        customView<AboutItem> {
            title = str(2131689747)
            // Same pattern as the contact row, but with a fixed URL instead of one built from
            // apiHost.
            setOnItemClick {
                (context as? AboutActivity)?.startActivity<WebViewActivity>(
                    "key_web_url" to "https://news-static.example/news.html?key=201908-u6UsXI4W7JZX",
                    "key_web_title" to str(2131689747)
                )
            }
        }

        // privacy policy
        customView<AboutItem> {
            title = str(2131689746)
            setOnItemClick {
                (context as? AboutActivity)?.startActivity<WebViewActivity>(
                    "key_web_url" to "https://news-static.example/news.html?key=201908-HGayTBFUNAx5",
                    "key_web_title" to str(2131689746)
                )
            }
        }
    }
}
