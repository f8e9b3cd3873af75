/*
 * Payment page activity launched by StarPay.pay: it builds the payment page URL from its intent
 * extras and shows it in a StarWebView below a title view. While it is alive it is StarPay's
 * current activity. Subclasses can replace the title view and the handling of the web view's
 * start-pay callback. setUserAgent and handleLoginCallback let other code adjust the loaded page.
 */
package com.syritra.library.starpay.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.syritra.library.starpay.StarPay;
import com.syritra.library.starpay.b.ApiUrls;
import com.syritra.library.starpay.webview.StarWebView;

/**
 * desc: 收银台页面：标题栏 + 打开支付服务收银台网页的 StarWebView（注入 syritraPay 接口）
 */
public class H5Activity extends AppCompatActivity {
    public static final String EXTRA_PAGE_KEY = "star_pay_page_key";
    public static final String EXTRA_OPEN_ID = "star_pay_open_id";
    public static final String EXTRA_UNION_ID = "star_pay_union_id";

    private StarWebView webView;
    private String pageKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else, so other code can reach the page through StarPay as
        // soon as it exists.
        StarPay.activity = this;
        pageKey = getIntent().getStringExtra(EXTRA_PAGE_KEY);
        String url = ApiUrls.payPageUrl(pageKey, getIntent().getStringExtra(EXTRA_OPEN_ID),
                getIntent().getStringExtra(EXTRA_UNION_ID));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(createTitleView());
        webView = new StarWebView(this);
        // A height of 0 with weight 1 lets the web view take all the height left below the title.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // The start-pay callback is installed before the first load, so the page cannot call it
        // before it is set.
        initWebView(webView, url);
        webView.loadUrl(url);
    }

    protected View createTitleView() {
        TextView title = new TextView(this);
        title.setText(getTitle());
        return title;
    }

    /**
     * 京东支付的收银台地址在当前页面打开
     */
    protected void initWebView(final StarWebView view, String url) {
        // The default ignores the key, parameters and callback id and loads redirectUrl in this
        // same view.
        view.setStartPayCallback((redirectUrl, uniqueKey, methodParam, callbackId) -> view.loadUrl(redirectUrl));
    }

    /**
     * 替换 UserAgent，保留 SDK 追加的标识
     */
    public void setUserAgent(String userAgent) {
        String current = webView.getSettings().getUserAgentString();
        // Everything from the SDK marker to the end of the current agent is kept and appended to
        // the new agent; if the current agent has no marker, only the new agent is used.
        int sdkPart = current == null ? -1 : current.indexOf(";Syritra(");
        webView.getSettings().setUserAgentString(userAgent + (sdkPart >= 0 ? current.substring(sdkPart) : ""));
    }

    public StarWebView getWebView() {
        return webView;
    }

    /**
     * 在页面内登录后，用新的用户标识重新打开收银台
     */
    public void handleLoginCallback(String openId, String unionId) {
        // Reuses the page key from the launching intent; only the user identifiers change.
        webView.loadUrl(ApiUrls.payPageUrl(pageKey, openId, unionId));
    }

    @Override
    protected void onDestroy() {
        // Cleared only if this is still the registered page, so destroying an older page leaves a
        // newer one in place.
        if (StarPay.activity == this) {
            StarPay.activity = null;
        }
        super.onDestroy();
    }
}
