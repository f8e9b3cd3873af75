// Stand-in for the zalrerex media player library (not served): the user agent sent to the live services.
package com.zalrerex.media.player.util;

import android.content.Context;
import android.os.Build;

public final class UserAgentUtil {
    private UserAgentUtil() {
    }

    public static String getUserAgent(Context context) {
        return context.getPackageName() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
