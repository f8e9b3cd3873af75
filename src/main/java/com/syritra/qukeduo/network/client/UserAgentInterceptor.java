/*
 * Rewrites each outgoing OkHttp request so that its User-Agent header carries an application,
 * system and device description. intercept copies the request, puts getUserAgent's result in the
 * header and sends the copy down the chain. getUserAgent reads the device id and phone state
 * through the context of the static retrofitClientBuild. That field must be set before the first
 * request, or the call fails with a NullPointerException.
 */
package com.syritra.qukeduo.network.client;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {
    /**
     * Set by RetrofitClient.initRetrofit; its context is the one the agent string reads from.
     */
    public static RetrofitClientBuild retrofitClientBuild;

    @Override
    public Response intercept(Chain chain) throws java.io.IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        requestBuilder.removeHeader("User-Agent");
        // The string is rebuilt for every request, so if the phone-state permission is granted
        // later, later requests gain the IMEI pair.
        requestBuilder.header("User-Agent", getUserAgent());
        Request request = requestBuilder.build();
        return chain.proceed(request);
    }


    @SuppressLint("HardwareIds")
    public static String getUserAgent() {
        // Pairs are written as key:value and joined by semicolons, for example
        // QUKEDUO:1.7.4;VersionCode:35;OS:ANDROID.
        StringBuilder appData = new StringBuilder("QUKEDUO");
        appData.append(":").append("1.7.4");
        appData.append(";");
        appData.append("VersionCode").append(":").append(35);
        appData.append(";");
        appData.append("OS").append(":").append("ANDROID");
        appData.append(";");
        appData.append("OSVERSION").append(":").append(Build.VERSION.RELEASE);
        appData.append(";");
        // If the secure setting lookup returns null, StringBuilder appends the literal text null.
        appData.append("DeviceId").append(":")
                .append(Settings.Secure.getString(retrofitClientBuild.getCONTEXT().getContentResolver(),
                        Settings.Secure.ANDROID_ID));
        appData.append(";");
        appData.append("Device").append(":").append(Build.MANUFACTURER).append(" ").append(Build.MODEL);

        appData.append(";").append("Channel").append(":").append("xiaomi");
        // The IMEI pair appears only when READ_PHONE_STATE is granted and the id is non-empty.
        // Otherwise it is left out entirely.
        if (ContextCompat.checkSelfPermission(retrofitClientBuild.getCONTEXT(),
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            String IMEI =
                    ((TelephonyManager) retrofitClientBuild.getCONTEXT().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (!TextUtils.isEmpty(IMEI)) {
                appData.append(";").append("IMEI").append(":").append(IMEI);
            }
        }

        // 请求头只允许可打印 ASCII 字符，其余字符转成 unicode 转义序列
        int len = appData.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = appData.charAt(i);
            // Characters 32 through 126 are kept as they are.
            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
