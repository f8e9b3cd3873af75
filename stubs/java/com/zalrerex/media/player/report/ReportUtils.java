// Stand-in for the zalrerex media player library (not served): the client description put in reports.
package com.zalrerex.media.player.report;

import android.content.Context;
import android.os.Build;

public final class ReportUtils {
    private ReportUtils() {
    }

    public static String getClientInfo(Context context) {
        return "android|" + Build.VERSION.SDK_INT + "|" + Build.MODEL + "|" + context.getPackageName();
    }
}
