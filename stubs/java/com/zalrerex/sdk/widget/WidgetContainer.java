// Stand-in for the zalrerex live SDK (not served): the layer over the live's container that holds
// the SDK's own widgets.
package com.zalrerex.sdk.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class WidgetContainer extends FrameLayout {
    public WidgetContainer(Context context, ViewGroup parent) {
        super(context);
        if (parent != null) {
            parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
