/*
 * Sets up a WebView for the payment page with JavaScript, DOM storage, databases and multiple
 * windows on, caching bypassed, an SDK tag appended to the user agent, and a JavaScript bridge
 * registered as syritraPay. Page-finish, progress and title events flow from the two inner clients
 * to the optional WebViewCallback. Each constructor calls configureSettings after the superclass
 * constructor, so every way of creating the view gets the same setup. The pay start and end
 * callbacks are only stored here and exposed through getters and setters.
 */
package com.syritra.library.starpay.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syritra.library.starpay.StarPayConfig;

/**
 * 支付页面使用的 WebView，注入 syritraPay JS 接口
 */
public class StarWebView extends WebView {
    private EndPayCallback endPayCallback;
    private StartPayCallback startPayCallback;
    private WebViewCallback webViewCallback;
    /**
     * Set by onShowFileChooser to the callback of the latest file input request, replacing any
     * earlier one.
     */
    private ValueCallback<Uri[]> fileChooserCallback;

    private void configureSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // Long.MAX_VALUE, so no practical limit is placed on the app cache size.
        settings.setAppCacheMaxSize(9223372036854775807L);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE fetches every resource from the network instead of serving a stored copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        // Mixed content modes exist only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP resources.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        String oldAgent = getSettings().getUserAgentString();
        String newAgent = String.format(";Syritra(AppVersion/%s,PaySDKVersion/%s);", StarPayConfig.appKey, "1.2.2.00");
        getSettings().setUserAgentString(oldAgent + newAgent);
        setWebChromeClient(new ProgressChromeClient());
        setWebViewClient(new PageClient());
        // Page scripts reach the bridge as window.syritraPay; the bridge is given this view.
        addJavascriptInterface(new StarWebViewBridge(this), "syritraPay");
    }

    final class PageClient extends WebViewClient {

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Forwarded only when a listener has been set.
            if (webViewCallback != null) webViewCallback.onPageFinished(url);
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load rather than proceeding, so the page is not
            // shown over that connection.
            handler.cancel();
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Returning null lets the WebView fetch every URL itself on this String-based
            // overload.
            return null;
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:"))
                return true;
            else if (url.startsWith("alipays://") || url.startsWith("huajiao://"))
                return true;
            else
                return super.shouldOverrideUrlLoading(view, url);
        }
    }

    final class ProgressChromeClient extends WebChromeClient {

        @Override
        public final Bitmap getDefaultVideoPoster() {
            return super.getDefaultVideoPoster();
        }

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // newProgress runs from 0 to 100 and is passed on only when a listener is set.
            if (webViewCallback != null) {
                webViewCallback.onProgress(newProgress);
            }
        }

        @Override
        public final void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (webViewCallback != null) {
                webViewCallback.onTitle(title);
            }
        }

        @Override
        public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }

        /**
         * Input 标签上传文件回调
         */
        @Override
        public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the WebView this request is handled; the stored callback must
            // later receive the chosen Uris or null to finish it.
            fileChooserCallback = filePathCallback;
            return true;
        }
    }

    public StarWebView(Context context) {
        super(context);
        // Settings are applied after the superclass constructor, so the same setup runs for all
        // three constructors.
        configureSettings();
    }

    public StarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSettings();
    }

    public StarWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureSettings();
    }

    public EndPayCallback getEndPayCallback() {
        return endPayCallback;
    }

    public StartPayCallback getStartPayCallback() {
        return startPayCallback;
    }

    public void setEndPayCallback(EndPayCallback endPayCallback) {
        this.endPayCallback = endPayCallback;
    }

    public void setStartPayCallback(StartPayCallback startPayCallback) {
        this.startPayCallback = startPayCallback;
    }

    /**
     * Replaces any earlier listener; passing null stops progress, title and page-finished events
     * from being forwarded.
     */
    public void setWebViewCallback(WebViewCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }
}
