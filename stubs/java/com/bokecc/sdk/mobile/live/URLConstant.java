// Stand-in for the CC live SDK (not served): the addresses of the vendor's services. Those
// services are not rebuilt; requests to them fail, and the SDK reports the failure.
package com.bokecc.sdk.mobile.live;

public final class URLConstant {
    private static final String HOST = "https://cc-live.vendor.example";
    public static final String URL_LOGIN = HOST + "/api/replay/login";
    public static final String URL_GET_REPLAY_INFO = HOST + "/api/replay/info";
    public static final String BASE_DP_URL = HOST + "/dp/";
    public static final String get_lottery_own = HOST + "/api/lottery/own";

    private URLConstant() {
    }
}
