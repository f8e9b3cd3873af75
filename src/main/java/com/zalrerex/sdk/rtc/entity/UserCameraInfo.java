/*
 * A snapshot of camera and co-host state passed around as one object. It has accessors for each
 * part, a lookup of up users by xid, and a clear that resets only the per-user parts.
 */
package com.zalrerex.sdk.rtc.entity;

import java.util.List;
import java.util.Map;

public class UserCameraInfo {
    public String status;
    public String userApplyStatus;//当前用户申请状态
    /**
     * clear resets this field to 0, a value distinct from both DrawPowerStatus codes.
     */
    public int drawPower; // 1 有, 2看
    public boolean isCurrentUserUp;// 该学生是否是上麦状态
    public VideoProfile videoProfile;// 流配置
    public int autoUp;
    public RtcUserEntity zhuboEntity;// 主播实体
    public List<RtcInviteEntity> inviteList;//邀请上麦用户列表
    public Map<Integer, RtcUserEntity> upUserEntityHashMap;//上麦用户列表


    /**
     * Resets the per-user fields and empties the up-user map in place; videoProfile, autoUp,
     * zhuboEntity and inviteList keep their values. Because the map is cleared rather than
     * replaced, any other holder of the same map instance also sees it emptied.
     */
    public void clear() {
        isCurrentUserUp = false;
        status = "";
        userApplyStatus = "";
        drawPower = 0;
        if (upUserEntityHashMap != null) {
            upUserEntityHashMap.clear();
        }
    }

    public int getAutoUp() {
        return autoUp;
    }

    public int getDrawPower() {
        return drawPower;
    }

    public List<RtcInviteEntity> getInviteList() {
        return inviteList;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns null both when no map has been set and when the xid is absent, so callers cannot
     * tell these cases apart.
     */
    public RtcUserEntity getUpUserEntity(int xid) {
        if (upUserEntityHashMap == null) {
            return null;
        }
        return upUserEntityHashMap.get(xid);
    }

    public Map<Integer, RtcUserEntity> getUpUserEntityHashMap() {
        return upUserEntityHashMap;
    }

    public String getUserApplyStatus() {
        return userApplyStatus;
    }

    public VideoProfile getVideoProfile() {
        return videoProfile;
    }

    public RtcUserEntity getZhuboEntity() {
        return zhuboEntity;
    }

    public boolean isCurrentUserUp() {
        return isCurrentUserUp;
    }

    public void setAutoUp(int autoUp) {
        this.autoUp = autoUp;
    }

    public void setCurrentUserUp(boolean currentUserUp) {
        isCurrentUserUp = currentUserUp;
    }

    public void setDrawPower(int drawPower) {
        this.drawPower = drawPower;
    }

    public void setInviteList(List<RtcInviteEntity> inviteList) {
        this.inviteList = inviteList;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Stores the caller's map itself, not a copy, so later changes on either side are shared.
     */
    public void setUpUserEntityHashMap(Map<Integer, RtcUserEntity> upUserEntityHashMap) {
        this.upUserEntityHashMap = upUserEntityHashMap;
    }

    public void setUserApplyStatus(String userApplyStatus) {
        this.userApplyStatus = userApplyStatus;
    }

    public void setVideoProfile(VideoProfile videoProfile) {
        this.videoProfile = videoProfile;
    }

    public void setZhuboEntity(RtcUserEntity zhuboEntity) {
        this.zhuboEntity = zhuboEntity;
    }


}
