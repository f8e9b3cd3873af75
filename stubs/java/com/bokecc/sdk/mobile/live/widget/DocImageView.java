// Stand-in for the CC live SDK (not served): the image a document page is shown in.
package com.bokecc.sdk.mobile.live.widget;

import android.content.Context;
import android.widget.ImageView;

public class DocImageView extends ImageView {
    private boolean fastDoc;

    public DocImageView(Context context) {
        super(context);
    }

    public void setFastDoc(boolean fastDoc) {
        this.fastDoc = fastDoc;
    }
}
