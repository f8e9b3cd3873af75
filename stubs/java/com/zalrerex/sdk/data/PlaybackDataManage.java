// Stand-in for the zalrerex live SDK (not served): the data of the playback being watched.
package com.zalrerex.sdk.data;

import com.zalrerex.sdk.event.PlaybackBroadcastListener;

import org.json.JSONArray;

public final class PlaybackDataManage {
    private static final PlaybackDataManage INSTANCE = new PlaybackDataManage();
    private JSONArray broadCastJSONArray;
    private PlaybackBroadcastListener broadcastListener;
    private int currentTime;

    public static PlaybackDataManage getInstance() {
        return INSTANCE;
    }

    public void setBroadCastJSONArray(JSONArray array) {
        this.broadCastJSONArray = array;
    }

    public PlaybackBroadcastListener getBroadcastListener() {
        return broadcastListener;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }
}
