// Stand-in for the CC live SDK (not served): what the viewer won in a lottery.
package com.bokecc.sdk.mobile.live.pojo;

import org.json.JSONObject;

public class LotteryWinInfo {
    private final String prize;
    private final String code;

    public LotteryWinInfo(JSONObject json) {
        prize = json.optString("prize");
        code = json.optString("code");
    }

    public String getPrize() {
        return prize;
    }

    public String getCode() {
        return code;
    }
}
