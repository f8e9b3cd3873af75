/*
 * Reports URL access quality as GET requests to a fixed stats endpoint, through UrlRequestUtil
 * with the caller's host group. sendResourceError turns an error message into a result label and
 * passes it to sendResourceStat.
 */
package com.zalrerex.sdk.http;

import android.text.TextUtils;

import com.zalrerex.utils.Limiter;
import com.zalrerex.utils.StringUtil;
import com.zalrerex.utils.UrlUtil;

import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

/**
 * 资源接口访问质量统计
 */
public final class ResourceStatistical {
    private static Limiter limiter = new Limiter(60000L, 30);

    private static String resUrl = "https://log.vendor.example/stats/res.html";

    public static void sendResourceStat(String url, String restype, String performPlayError, String cid, String type, String pid, String roomid, String sid, List<List<String>> hostGroup, String host) {
        // Calls beyond what the shared limiter allows are dropped without any request or error.
        if (!limiter.canAction()) return;
        UrlRequestUtil.doRequest(resUrl
                        + "?cid=" + cid
                        + "&type=" + type
                        + "&pid=" + pid
                        + "&roomid=" + roomid
                        + "&xid=" + sid
                        + "&url=" + URLEncoder.encode(url)
                        + "&restype=" + restype
                        + "&performPlayError=" + performPlayError
                        + "&host=" + (TextUtils.isEmpty(host) ? StringUtil.getHost(url) : host)
                        + "&t=" + (new Date().getTime() / 1000L)
                , hostGroup, null);
    }

    public static void sendResourceError(String url, String msg, String cid, String type, String pid, String roomid, String sid, List<List<String>> hostGroup) {
        if (TextUtils.isEmpty(url)) return;
        // The label is "timeout" only when msg is non-empty and contains that word, as in "connect
        // timeout". A null or any other message gives "404".
        sendResourceStat(url, UrlUtil.parseSuffix(url), (TextUtils.isEmpty(msg) || !msg.contains("timeout")) ? "404" : "timeout", cid, type, pid, roomid, sid, hostGroup, "");
    }
}
