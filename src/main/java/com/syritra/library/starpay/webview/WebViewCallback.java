/*
 * Receives progress, title and page-finished events from StarWebView's clients.
 */
package com.syritra.library.starpay.webview;

public interface WebViewCallback {
    void onProgress(int progress);

    void onTitle(String title);

    void onPageFinished(String url);
}
