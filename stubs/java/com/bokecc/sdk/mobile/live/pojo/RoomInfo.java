// Stand-in for the CC live SDK (not served): the live room.
package com.bokecc.sdk.mobile.live.pojo;

import org.json.JSONObject;

public class RoomInfo {
    private final String id;
    private final String name;
    private final int documentDisplayMode;
    private final int openMarquee;
    private final int delayTime;
    private final int multiQuality;

    public RoomInfo(String id, String name) {
        this(id, name, 1, 0, 0, 0);
    }

    private RoomInfo(String id, String name, int documentDisplayMode, int openMarquee, int delayTime, int multiQuality) {
        this.id = id;
        this.name = name;
        this.documentDisplayMode = documentDisplayMode;
        this.openMarquee = openMarquee;
        this.delayTime = delayTime;
        this.multiQuality = multiQuality;
    }

    public RoomInfo(JSONObject json) {
        this(json.optString("id"), json.optString("name"), json.optInt("documentDisplayMode", 1),
                json.optInt("openMarquee"), json.optInt("delayTime"), json.optInt("multiQuality"));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDocumentDisplayMode() {
        return documentDisplayMode;
    }

    public int getOpenMarquee() {
        return openMarquee;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public int getMultiQuality() {
        return multiQuality;
    }
}
