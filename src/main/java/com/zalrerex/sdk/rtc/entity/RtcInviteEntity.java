package com.zalrerex.sdk.rtc.entity;

import android.text.TextUtils;

import com.google.gson.Gson;

public class RtcInviteEntity {
    /**
     * term : 2
     * xid : 115341
     * inviteStatus : pass
     */

    public int term;
    public String xid;
    /**
     * 邀请状态
     */
    public String inviteStatus;

    /**
     * Returns null for null or empty data; inviteStatus keeps the raw string, for example "pass".
     */
    public static RtcInviteEntity parseData(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return new Gson().fromJson(data, RtcInviteEntity.class);
    }

    public String getInviteStatus() {
        return inviteStatus;
    }

    public int getTerm() {
        return term;
    }

    public String getXid() {
        return xid;
    }

    public void setInviteStatus(String inviteStatus) {
        this.inviteStatus = inviteStatus;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }
}
