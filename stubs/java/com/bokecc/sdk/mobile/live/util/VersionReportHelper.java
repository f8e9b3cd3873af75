// Stand-in for the CC live SDK (not served): adds the SDK's version to login parameters.
package com.bokecc.sdk.mobile.live.util;

import java.util.Map;

public final class VersionReportHelper {
    private VersionReportHelper() {
    }

    public static void appendReplayVersionInfo(Map<String, String> params) {
        params.put("sdkVersion", "android");
    }
}
