// Stand-in for the CC live SDK (not served): the view that shows the live's documents. The
// vendor's document renderer is not rebuilt; the view holds a page image view and the (X5) web
// view that the vendor's document framework page is loaded into.
package com.bokecc.sdk.mobile.live.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;

public class DocView extends FrameLayout {
    public enum ScaleType {
        CENTER_INSIDE,
        FIT_XY,
        CROP_CENTER
    }

    private final DocImageView imageView;
    private WebView webView;
    private boolean scrollable = true;
    private boolean docFitWidth;
    private String frameworkUrl;

    public DocView(Context context) {
        super(context);
        imageView = new DocImageView(context);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public DocImageView getImageView() {
        return imageView;
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadDpFramework(String url) {
        frameworkUrl = url;
        if (webView == null) {
            webView = new WebView(getContext());
            addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        webView.loadUrl(url);
    }

    public void onDocReload() {
        if (webView != null && frameworkUrl != null) {
            webView.loadUrl(frameworkUrl);
        }
    }

    public void setDocFitWidth(boolean docFitWidth) {
        this.docFitWidth = docFitWidth;
    }

    /** hexColor as #RRGGBB. */
    public void changeBackgroundColor(String hexColor) {
        setBackgroundColor(Color.parseColor(hexColor));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void release() {
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
