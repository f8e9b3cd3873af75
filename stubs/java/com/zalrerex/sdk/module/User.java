// Stand-in for the zalrerex live SDK (not served): a member of the live room.
package com.zalrerex.sdk.module;

import com.google.gson.Gson;

public class User {
    private String xid;
    private String uid;
    private String pid;
    private int roomid;
    private String sessionid;
    private int gid;
    private String nickname;
    private String role;
    private String avatar;

    public User() {
    }

    public User(String xid, String uid, String pid, int roomid, String sessionid, String nickname, String role) {
        this.xid = xid;
        this.uid = uid;
        this.pid = pid;
        this.roomid = roomid;
        this.sessionid = sessionid;
        this.nickname = nickname;
        this.role = role;
    }

    public static User objectFromData(String json) {
        return new Gson().fromJson(json, User.class);
    }

    public String getXid() {
        return xid;
    }

    public String getUid() {
        return uid;
    }

    public String getPid() {
        return pid;
    }

    public int getRoomid() {
        return roomid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public int getGid() {
        return gid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRole() {
        return role;
    }

    public String getAvatar() {
        return avatar;
    }
}
