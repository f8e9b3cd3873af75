// Stand-in for the zalrerex live SDK (not served): play errors go to the resource statistics.
package com.zalrerex.sdk.http;

import java.util.List;

public final class PlayStatisticsReporter {
    private PlayStatisticsReporter() {
    }

    public static void reportPlayError(String url, String msg, String cid, String type, String pid, String rid, String xid, List<List<String>> hostGroup) {
        ResourceStatistical.sendResourceError(url, msg, cid, type, pid, rid, xid, hostGroup);
    }
}
