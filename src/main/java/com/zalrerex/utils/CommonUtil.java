/*
 * Stateless static helpers: converting colours between int and hex-digit forms, sending an
 * in-process broadcast whose action is its type, and reading a user agent string.
 */
package com.zalrerex.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class CommonUtil {
    public static int getAndroidColorValue(int color){
        // toHexString writes no leading zeros and no sign, e.g. 0xFF00 becomes "ff00".
        String colorStr = Integer.toHexString(color);
        StringBuilder sb = new StringBuilder("000000");
        // Left-pads the hex to six digits: "ff00" takes "00" from the builder to give "00ff00",
        // which parseColor reads as the opaque 0xFF00FF00.
        colorStr = sb.substring(0,6-colorStr.length())+colorStr;
        int c = 0;
        if (!colorStr.equals("0")) {
            c = Color.parseColor("#" + colorStr);
        }
        return c;
    }

    /**
     * 发送本地广播
     *
     * @param type 广播类型
     * @param msg  消息
     */
    public static void sendSystemBroadcast(Context context, String type, Parcelable msg) {
        Intent intent = new Intent();
        // type is used both as the "type" extra and as the action, so receivers registered for
        // that action through LocalBroadcastManager receive it, and only within this process.
        intent.putExtra("type", type);
        if (msg != null) {
            intent.putExtra("msg", msg);
        }
        intent.setAction(type);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 获取UserAgent
     */
    public static String getUserAgent(final Context activity) {
        String userAgent = null;
        try {
            // The WebView fallback runs only when reading this property throws; if the property is
            // simply missing, the result is null.
            userAgent = System.getProperty("http.agent");
        } catch (Exception e) {
            if(activity != null) {
                final WebView webView = new WebView(activity);
                WebSettings webSettings = webView.getSettings();
                userAgent = webSettings.getUserAgentString();
            }
        }
        return userAgent;
    }


    /**
     * 将安卓color转换成web包的color
     * @param color
     * @return
     */
    public static int toWebColor(int color) {
        String colorString = Integer.toHexString(color);
        if(colorString == null) {
            return color;
        }

        int beginIndex = 0;
        // Drops leading digits so that only the low six remain, which removes the alpha byte:
        // 0xFF336699 gives "ff336699", then "336699", then 0x336699 (3368601). Values of six or
        // fewer hex digits come back unchanged.
        if(colorString.length() >= 8) {
            beginIndex = 2;
        }else if(colorString.length() == 7) {
            beginIndex = 1;
        }

        colorString = colorString.substring(beginIndex);
        return Integer.parseInt(colorString, 16);
    }
}
