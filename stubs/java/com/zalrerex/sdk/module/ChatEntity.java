// Stand-in for the zalrerex live SDK (not served): a chat message of the live room.
package com.zalrerex.sdk.module;

import com.google.gson.Gson;

public class ChatEntity {
    private String xid;
    private String uid;
    private String nickname;
    private String role;
    private String avatar;
    private String msg;
    private String time;

    public static ChatEntity objectFromData(String json) {
        return new Gson().fromJson(json, ChatEntity.class);
    }

    public String getXid() {
        return xid;
    }

    public String getUid() {
        return uid;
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

    public String getMsg() {
        return msg;
    }

    public String getTime() {
        return time;
    }
}
