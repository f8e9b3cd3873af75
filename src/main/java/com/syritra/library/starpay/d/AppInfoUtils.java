/*
 * Checks whether WeChat is installed by creating a WeChat API object with no app id on every call.
 */
package com.syritra.library.starpay.d;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * desc: 应用环境判断
 */
public final class AppInfoUtils {
    private AppInfoUtils() {
    }

    public static boolean isWxInstalled(Context context) {
        return WXAPIFactory.createWXAPI(context, null).isWXAppInstalled();
    }
}
