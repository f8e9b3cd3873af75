// Stand-in for the zalrerex live SDK (not served): the HTTP side of the live room, over RxApiClient.
package com.zalrerex.sdk.http;

import java.util.List;

import okhttp3.ResponseBody;

public final class BroadcastApi {
    private BroadcastApi() {
    }

    public static void setHostGroup(List<List<String>> group) {
        RxApiClient.setHostGroup(group);
    }

    public static void signIn(String liveId, String signId, HttpCallback<ResponseBody> callback) {
        RxApiClient.sign2(liveId, signId, callback);
    }

    public static void requestBroadcast(String url, HttpCallback<ResponseBody> callback) {
        RxApiClient.getRxRequest2(url, callback);
    }
}
