// Stand-in for the zalrerex live SDK (not served): the document page layer inside the whiteboard's
// container.
package com.zalrerex.sdk.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PageContainerWidget extends FrameLayout {
    public PageContainerWidget(Context context, ViewGroup parent) {
        super(context);
        if (parent != null) {
            parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
