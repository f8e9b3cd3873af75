// Stand-in for the zalrerex live SDK (not served): an announcement of the live room.
package com.zalrerex.sdk.module;

public class BroadcastEntity {
    private String message;
    private int time;
    private String uniqid;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getUniqid() {
        return uniqid;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }
}
