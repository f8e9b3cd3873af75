package com.zalrerex.sdk.rtc.entity;

import android.text.TextUtils;

import com.google.gson.Gson;

public class RtcRespondInviteEntity {
    public String nickname;
    public int roomid;
    public String role;
    public String uid;
    /**
     * xid is an int here, unlike the String xid in RtcInviteEntity, so matching the two needs a
     * conversion.
     */
    public int xid;
    /**
     * 头像类型
     */
    public int a;
    /**
     * The field keeps its underscore because Gson binds JSON keys by field name.
     */
    public int partner_id;
    public int term;
    /**
     * 邀请状态
     */
    public String inviteStatus;
    public String rname;
    public int time;

    /**
     * Returns null for null or empty data; absent keys leave ints at 0 and Strings null.
     */
    public static RtcRespondInviteEntity parseData(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return new Gson().fromJson(data, RtcRespondInviteEntity.class);
    }

    public int getA() {
        return a;
    }

    public String getInviteStatus() {
        return inviteStatus;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPartner_id() {
        return partner_id;
    }

    public String getRname() {
        return rname;
    }

    public String getRole() {
        return role;
    }

    public int getRoomid() {
        return roomid;
    }

    public int getTerm() {
        return term;
    }

    public int getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public int getXid() {
        return xid;
    }

    public void setA(int a) {
        this.a = a;
    }

    public void setInviteStatus(String inviteStatus) {
        this.inviteStatus = inviteStatus;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPartner_id(int partner_id) {
        this.partner_id = partner_id;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setXid(int xid) {
        this.xid = xid;
    }
}
