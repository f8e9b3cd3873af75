// Stand-in for the old Weibo SDK 4.x (com.sina.weibo.sdk.auth, not served): the app key,
// redirect URL and scope that WbSdk.install registers.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    final String appKey;
    final String redirectUrl;
    final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
