// Stand-in for the Aliyun SLS log client (not served by the registry): a plain stand-in that takes logs and sends them nowhere.
// enableLog turns on a logcat line for each post.
package com.aliyun.sls.android.sdk;

public class SLSLog {
    private static volatile boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    static boolean isEnabled() {
        return enabled;
    }
}
