// Stand-in for the CC live SDK (not served): the live a replay was recorded from.
package com.bokecc.sdk.mobile.live.replay.pojo;

import org.json.JSONObject;

public class ReplayLiveInfo {
    private final String startTime;

    public ReplayLiveInfo(JSONObject json) {
        startTime = json.optString("startTime");
    }

    public String getStartTime() {
        return startTime;
    }
}
