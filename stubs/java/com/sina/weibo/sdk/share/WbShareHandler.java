// Stand-in for the old Weibo SDK 4.x (com.sina.weibo.sdk.share, not served). Weibo share is not
// rebuilt: there is no Weibo app here, so registerApp answers false and shareMessage sends nothing.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public WbShareHandler(Activity activity) {
    }

    /** False: no Weibo app to register with. */
    public boolean registerApp() {
        return false;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Log.w("WbShareHandler", "Weibo is not installed; nothing shared");
    }
}
