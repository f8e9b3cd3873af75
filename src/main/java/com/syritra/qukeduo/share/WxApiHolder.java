/*
 * Keeps one WeChat API instance and app id in static fields that other classes read.
 */
package com.syritra.qukeduo.share;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WxApiHolder {
    public static IWXAPI api;
    public static String appId = "";

    public static void setApi(IWXAPI api) {
        WxApiHolder.api = api;
    }
}
