// Stand-in for the old Weibo SDK 4.x (com.sina.weibo.sdk, not served). Weibo sign-in and share
// are not rebuilt: there is no Weibo app to register the AuthInfo with.
package com.sina.weibo.sdk;

import android.content.Context;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    public static void install(Context context, AuthInfo info) {
        Log.i("WbSdk", "Weibo is not installed; share through Weibo stays off");
    }
}
