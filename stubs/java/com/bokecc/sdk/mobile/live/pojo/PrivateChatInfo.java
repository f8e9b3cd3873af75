// Stand-in for the CC live SDK (not served): a private chat message.
package com.bokecc.sdk.mobile.live.pojo;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateChatInfo {
    private String fromUserId;
    private String fromUserName;
    private String fromUserRole;
    private String toUserId;
    private String msg;
    private String time;

    public PrivateChatInfo() {
    }

    public PrivateChatInfo(JSONObject json) {
        fromUserId = json.optString("fromuserid");
        fromUserName = json.optString("fromusername");
        fromUserRole = json.optString("fromuserrole");
        toUserId = json.optString("touserid");
        msg = json.optString("msg");
        time = json.optString("time");
    }

    public PrivateChatInfo setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
        return this;
    }

    public PrivateChatInfo setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
        return this;
    }

    public PrivateChatInfo setFromUserRole(String fromUserRole) {
        this.fromUserRole = fromUserRole;
        return this;
    }

    public PrivateChatInfo setToUserId(String toUserId) {
        this.toUserId = toUserId;
        return this;
    }

    public PrivateChatInfo setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public PrivateChatInfo setTime(String time) {
        this.time = time;
        return this;
    }

    public String getPrivateChatJsonStr() {
        JSONObject json = new JSONObject();
        try {
            json.put("fromuserid", fromUserId);
            json.put("fromusername", fromUserName);
            json.put("fromuserrole", fromUserRole);
            json.put("touserid", toUserId);
            json.put("msg", msg);
            json.put("time", time);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
