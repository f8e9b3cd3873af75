/*
 * A serializable on-call user that Gson fills from JSON, holding media and draw-permission codes
 * plus helpers that test them. Audio and video start at 11, which equals
 * MediaStatus.OPEN_FOR_USER, so an entity whose JSON lacks these keys reads as open. drawPower
 * starts as CLOSE.
 */
package com.zalrerex.sdk.rtc.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.rtc.consts.DrawPowerStatus;
import com.zalrerex.sdk.rtc.consts.MediaStatus;
import com.zalrerex.utils.AvatarUtil;

import java.io.Serializable;

public class RtcUserEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances compatible; an incompatible field change
     * needs a new value.
     */
    public static final long serialVersionUID = 3022150523425759779L;
    /**
     * 上麦用户id
     */
    public int xid;
    /**
     * 后台存储uid
     */
    public String uid;
    public String nickname;
    public String role;
    /**
     * 音频状态
     */
    public int audio = 11;
    /**
     * 画笔权限状态
     */
    public int drawPower = DrawPowerStatus.CLOSE;
    /**
     * 视频状态
     */
    public int video = 11;
    public int time;
    public int score;
    /**
     * 头像类型
     */
    public int a;
    public String avatar;

    public static RtcUserEntity parseData(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return new Gson().fromJson(data, RtcUserEntity.class);
    }

    public int getAudio() {
        return audio;
    }

    /**
     * Builds the path from a, xid, role and MtConfig values the first time it is read and caches
     * it in avatar. Later changes to role or a do not alter the result while avatar is non-empty.
     */
    public String getAvatar() {
        if (TextUtils.isEmpty(avatar)) {
            avatar = AvatarUtil.getAvatarPath(a, xid, role, MtConfig.avatarHost,
                    MtConfig.defaultAvatar);
        }
        return avatar;
    }

    public int getDrawPower() {
        return drawPower;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRole() {
        return role;
    }

    public int getScore() {
        return score;
    }

    public int getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public int getVideo() {
        return video;
    }

    public int getXid() {
        return xid;
    }

    /**
     * 判断是否开启音频
     *
     * @return true:开启
     */
    public boolean isAudioOpen() {
        // Both open codes count as open; any other value, including 0 and 10, counts as closed.
        return audio == MediaStatus.OPEN_FOR_USER || audio == MediaStatus.OPEN_FOR_ZHUBO;
    }

    /**
     * 判断是否为我自己
     *
     * @return true:我自己
     */
    public boolean isMe() {
        // Compares MtConfig.xid with the text form of this int xid, so xid 105874 matches "105874"
        // but not " 105874".
        return MtConfig.xid.equals(String.valueOf(xid));
    }

    /**
     * 判断是否开启视频
     *
     * @return true:开启
     */
    public boolean isVideoOpen() {
        // Applies the same rule as isAudioOpen to video.
        return video == MediaStatus.OPEN_FOR_USER || video == MediaStatus.OPEN_FOR_ZHUBO;
    }

    public void setAudio(int audio) {
        this.audio = audio;
    }

    public void setDrawPower(int power) {
        this.drawPower = power;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public void setXid(int xid) {
        this.xid = xid;
    }
}
