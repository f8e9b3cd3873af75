// Stand-in for the CC live SDK (not served): the device's network state.
package com.bokecc.sdk.mobile.live.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bokecc.common.application.AppContext;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkOnline() {
        return isNetworkAvailable(AppContext.context);
    }

    /** Looks the stream's host up ahead of playing; the answer is left to the system's cache. */
    public static void updateINetAddress(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    java.net.InetAddress.getAllByName(android.net.Uri.parse(url).getHost());
                } catch (Exception ignored) {
                }
            }
        }).start();
    }
}
