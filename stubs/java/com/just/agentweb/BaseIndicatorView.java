// Stand-in for AgentWeb (com.just.agentweb, not served as used): the view that AgentWeb lays over
// the WebView and tells the page's load progress (0-100).
package com.just.agentweb;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseIndicatorView extends FrameLayout {
    public BaseIndicatorView(Context context) {
        super(context);
    }

    public void setProgress(int newProgress) {
    }

    public abstract LayoutParams offerLayoutParams();
}
