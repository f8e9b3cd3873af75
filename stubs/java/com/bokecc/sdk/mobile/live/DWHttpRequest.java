// Stand-in for the CC live SDK (not served): blocking GET requests; null when they fail.
package com.bokecc.sdk.mobile.live;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class DWHttpRequest {
    private static final int DEFAULT_TIMEOUT = 10000;

    private DWHttpRequest() {
    }

    public static String retrieve(String url, int timeout) {
        return get(new Request.Builder().url(url).build(), timeout);
    }

    /** The note only labels the request in logs. */
    public static String retrieve(String url, int timeout, String note) {
        return retrieve(url, timeout);
    }

    /** With the viewer's key as the Authorization header. */
    public static String retrieveHeader(String url, String key) {
        Request.Builder builder = new Request.Builder().url(url);
        if (key != null) {
            builder.header("Authorization", key);
        }
        return get(builder.build(), DEFAULT_TIMEOUT);
    }

    private static String get(Request request, int timeout) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().string();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
