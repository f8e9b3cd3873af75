// Stand-in for the zalrerex live SDK (not served): network availability from ConnectivityManager.
package com.zalrerex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetMonitor {
    private static Context appContext;

    private NetMonitor() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(appContext);
    }

    /** Without a context the network is taken as available. */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
