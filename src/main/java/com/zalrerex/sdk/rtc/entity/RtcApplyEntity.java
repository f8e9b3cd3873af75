/*
 * An apply-request record with plain accessors; getAvatar builds an avatar path the first time it
 * is read and caches it.
 */
package com.zalrerex.sdk.rtc.entity;

import android.text.TextUtils;

import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.utils.AvatarUtil;

public class RtcApplyEntity {
    public String nickname;
    public int roomid;
    public String role;
    public String status;
    public int time;
    public String uid;
    public String xid;
    /**
     * 头像类型
     */
    public int a;
    public String avatar;

    /**
     * When avatar is empty, it is computed once through AvatarUtil from a, xid as an int, role,
     * and the MtConfig host and default, then stored so later calls return the cached value. A
     * null or empty xid is passed as 0. xid must otherwise be numeric, because a non-numeric value
     * makes Integer.parseInt throw NumberFormatException.
     */
    public String getAvatar() {
        if (TextUtils.isEmpty(avatar)) {
            avatar = AvatarUtil.getAvatarPath(a, Integer.parseInt(TextUtils.isEmpty(xid) ? "0" : xid),
                    role, MtConfig.avatarHost, MtConfig.defaultAvatar);
        }
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRole() {
        return role;
    }

    public int getRoomid() {
        return roomid;
    }

    public String getStatus() {
        return status;
    }

    public int getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public String getXid() {
        return xid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }
}
