/*
 * Sets up the app's libraries once, using the application from Utils.getApp(). The steps run in
 * this order: Beehive analytics (heartbeat every 120, project "qkd", global channel "flutter"), a
 * filtered log printer, OSS config, the Retrofit network client with a debug flag and test base
 * URL, Weibo SDK auth, and finally WeChat API registration. The WeChat API object is stored in
 * WxApiHolder for other code to use. A static flag makes every call after the first return
 * immediately.
 */
package com.syritra.inc.qkd.native_app_bridging;

import com.syritra.beehive.Beehive;
import com.syritra.beehive.BeehiveConfig;
import com.syritra.inc.qkd.native_app_bridging.oss.OssConfig;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.syritra.qukeduo.log.core.Logger;
import com.syritra.qukeduo.network.client.RetrofitClient;
import com.syritra.qukeduo.network.client.RetrofitClientBuild;
import com.syritra.qukeduo.share.WxApiHolder;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 各款SDK初始化
 */
public class SdkInitializer {

    private static boolean initialized;

    public static void init() {
        if (initialized){
            return;
        }
        // The flag is set before any step runs. If a later step throws, calling init again does
        // not retry the rest.
        initialized = true;
        //埋点
        Beehive.init(Utils.getApp(), new BeehiveConfig.Builder(Utils.getApp())
                .setDebugMode(true)
                .setAutoTrackScreen(false)
                .setHeartbeat(true, 120)
                .setProject("qkd")
                .putGlobalProperty("channel", "flutter")
                .build());
        //日志
        Logger.addFilteredPrinter(true, "flutter debug");
        //OSS初始化
        OssConfig.INSTANCE.init();
        //网络请求
        RetrofitClient.INSTANCE.initRetrofit(new RetrofitClientBuild(true, AppUtils.getAppPackageName(),
                "debug", "qkd", AppUtils.getAppVersionCode(), AppUtils.getAppVersionName(), Utils.getApp(),
                "http://test.api.learning.example"), null);
        //微博登录
        WbSdk.install(Utils.getApp(), new AuthInfo(Utils.getApp(), "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html", ""));
        //微信初始化
        IWXAPI wxApi = WXAPIFactory.createWXAPI(Utils.getApp(), "YOUR_WX_APP_ID", true);
        // The same app id passed to createWXAPI is registered here. Registration comes before the
        // API is stored, so the instance in WxApiHolder is already registered.
        wxApi.registerApp("YOUR_WX_APP_ID");
        WxApiHolder.setApi(wxApi);
    }

}
