// Stand-in for the CC live SDK (not served): builds request urls.
package com.bokecc.sdk.mobile.live.util;

import android.net.Uri;

import java.util.Map;

public final class HttpUtil {
    private HttpUtil() {
    }

    /** key=value pairs joined with '&', each value url-encoded. */
    public static String createQueryString(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
        }
        return builder.toString();
    }

    /** The url itself when https is wanted, otherwise its http form. */
    public static String getUrl(String url, boolean https) {
        if (https || !url.startsWith("https://")) {
            return url;
        }
        return "http://" + url.substring("https://".length());
    }
}
