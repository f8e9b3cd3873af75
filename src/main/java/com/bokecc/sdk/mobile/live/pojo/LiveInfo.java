/*
 * Holds a live session's start time as text and its duration as an int, filled from JSON or
 * through setters. The JSON constructor requires both liveStartTime and liveDuration. It throws
 * JSONException if either is missing or if the duration is not numeric, so no partly filled object
 * comes out of it.
 */
package com.bokecc.sdk.mobile.live.pojo;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveInfo {

    private String liveStartTime;
    private int liveDuration;

    public LiveInfo() {
    }
    
    public int getLiveDuration() {
        return liveDuration;
    }

    public String getLiveStartTime() {
        return liveStartTime;
    }

    public void setLiveDuration(int liveDuration) {
        this.liveDuration = liveDuration;
    }

    public void setLiveStartTime(String liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public LiveInfo(JSONObject liveInfo) throws JSONException {
        this.liveStartTime = liveInfo.getString("liveStartTime");
        this.liveDuration = liveInfo.getInt("liveDuration");
    }
}
