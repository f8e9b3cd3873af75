// Stand-in for the zalrerex live SDK (not served): the values sent with play statistics.
package com.zalrerex.sdk.config;

public final class StatisticalConfig {
    public static String cid;
    public static String xid;
    public static String pid;
    public static String rid;
    public static String appVersion;
    public static String packageName;
    /** ms before the first report. */
    public static long sendDelay = 5000;
    /** seconds between two reports. */
    public static int heartbeatInterval = 60;

    private StatisticalConfig() {
    }
}
