// Stand-in for AgentWeb (com.just.agentweb, not served as used): a builder that puts an
// android.webkit.WebView (JavaScript on) into the given parent, hands the page progress to the
// indicator, and gives the app's callers the WebView, its settings, its JavaScript objects and
// calls into the page.
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.json.JSONObject;

/**
 * Builds the WebView, with JavaScript and DOM storage on, as soon as createAgentWeb runs. It wraps
 * the view and the optional indicator in a FrameLayout and adds that to the builder's parent, so
 * setAgentWebParent must come first. Only progress and title reach the builder's WebChromeClient.
 * All inner classes share the one WebView, so after WebLifeCycle.onDestroy none of them may be
 * used.
 */
public class AgentWeb {
    private final WebView webView;
    private final WebCreator webCreator = new WebCreator();
    private final UrlLoader urlLoader = new UrlLoader();
    private final JsInterfaceHolder jsInterfaceHolder = new JsInterfaceHolder();
    private final JsAccessEntrace jsAccessEntrace = new JsAccessEntrace();
    private final AgentWebSettings agentWebSettings = new AgentWebSettings();
    private final WebLifeCycle webLifeCycle = new WebLifeCycle();

    private AgentWeb(AgentBuilder builder) {
        webView = new WebView(builder.activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(builder.webViewClient != null ? builder.webViewClient : new WebViewClient());
        final BaseIndicatorView indicator = builder.indicator;
        final WebChromeClient chromeClient = builder.webChromeClient;
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (indicator != null) indicator.setProgress(newProgress);
                if (chromeClient != null) chromeClient.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (chromeClient != null) chromeClient.onReceivedTitle(view, title);
            }
        });
        FrameLayout frame = new FrameLayout(builder.activity);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        if (indicator != null) frame.addView(indicator, indicator.offerLayoutParams());
        builder.parent.addView(frame, builder.layoutParams);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    /**
     * Does nothing here, since the WebView already exists; in AgentWeb, createAgentWeb gives a
     * PreAgentWeb, and its ready() is what sets the view up.
     */
    public AgentWeb ready() {
        return this;
    }

    public AgentWeb get() {
        return this;
    }

    public AgentWeb go(String url) {
        if (url != null && !url.isEmpty()) webView.loadUrl(url);
        return this;
    }

    /** Goes one page back in the WebView's history; false when there is none. */
    public boolean back() {
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    public UrlLoader getUrlLoader() {
        return urlLoader;
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return jsInterfaceHolder;
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return jsAccessEntrace;
    }

    public AgentWebSettings getAgentWebSettings() {
        return agentWebSettings;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    public class UrlLoader {
        public void loadUrl(String url) {
            go(url);
        }
    }

    public class WebCreator {
        public WebView getWebView() {
            return webView;
        }
    }

    public class JsInterfaceHolder {
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            webView.addJavascriptInterface(object, name);
            return this;
        }
    }

    public class JsAccessEntrace {
        /** Calls the page's global function method with each param as a JavaScript string. */
        public void quickCallJs(String method, String... params) {
            StringBuilder js = new StringBuilder(method).append('(');
            for (int i = 0; params != null && i < params.length; i++) {
                if (i > 0) js.append(',');
                js.append(params[i] == null ? "null" : JSONObject.quote(params[i]));
            }
            webView.evaluateJavascript(js.append(')').toString(), null);
        }
    }

    public class AgentWebSettings {
        public WebSettings getWebSettings() {
            return webView.getSettings();
        }
    }

    public class WebLifeCycle {
        public void onDestroy() {
            if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
    }

    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private BaseIndicatorView indicator;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilder setCustomIndicator(BaseIndicatorView indicator) {
            this.indicator = indicator;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            this.webViewClient = client;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            this.webChromeClient = client;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
