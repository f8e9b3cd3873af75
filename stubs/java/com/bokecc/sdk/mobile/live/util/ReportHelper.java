// Stand-in for the CC live SDK (not served): login and play reports for the vendor's statistics
// host, which is not rebuilt; nothing leaves the device.
package com.bokecc.sdk.mobile.live.util;

import java.util.Map;

public final class ReportHelper {
    private ReportHelper() {
    }

    public static void sendLiveLoginReport(Map<String, String> params) {
    }

    public static void sendLivePlayReport(Map<String, String> params) {
    }

    public static void sendLivePlayHeartBeat(Map<String, String> params) {
    }

    public static void sendReplayLoginReport(Map<String, String> params) {
    }

    public static void sendReplayPlayReport(Map<String, String> params) {
    }
}
