// Stand-in for the CC live SDK (not served): an announcement; time in seconds after the live began.
package com.bokecc.sdk.mobile.live.pojo;

public class BroadCastMsg {
    private final String content;
    private final int time;

    public BroadCastMsg(String content, int time) {
        this.content = content;
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public int getTime() {
        return time;
    }
}
