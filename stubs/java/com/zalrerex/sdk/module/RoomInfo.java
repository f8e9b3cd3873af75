// Stand-in for the zalrerex live SDK (not served): the live room the user is in.
package com.zalrerex.sdk.module;

public class RoomInfo {
    private User user;
    private String action;
    private String liveTitle;
    private long startTime;
    private long nowTime;
    private int actualTotal;
    private int robotTotal;
    /** 1 while chat is closed for everyone. */
    private int disableall;

    public RoomInfo() {
    }

    public RoomInfo(User user, String action, long startTime, long nowTime) {
        this.user = user;
        this.action = action;
        this.startTime = startTime;
        this.nowTime = nowTime;
    }

    public User getUser() {
        return user;
    }

    public String getAction() {
        return action;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getNowTime() {
        return nowTime;
    }

    public int getActualTotal() {
        return actualTotal;
    }

    public void setActualTotal(int actualTotal) {
        this.actualTotal = actualTotal;
    }

    public int getRobotTotal() {
        return robotTotal;
    }

    public void setRobotTotal(int robotTotal) {
        this.robotTotal = robotTotal;
    }

    public int getDisableall() {
        return disableall;
    }

    public void setDisableall(int disableall) {
        this.disableall = disableall;
    }
}
