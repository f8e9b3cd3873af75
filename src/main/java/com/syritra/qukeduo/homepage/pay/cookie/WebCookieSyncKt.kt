/*
 * Lets this WebView accept third-party cookies where the platform supports it, then passes the URL
 * and cookie to AgentWebConfig to sync.
 */
package com.syritra.qukeduo.homepage.pay.cookie

import android.os.Build
import android.webkit.CookieManager
import android.webkit.WebView
import com.just.agentweb.AgentWebConfig

fun WebView.syncCookie(
    url: String,
    cookie: String?
) {
    // The third-party cookie setting exists only from API 21.
    if (Build.VERSION.SDK_INT >= 21) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
    }
    AgentWebConfig.syncCookie(url, cookie)
}
