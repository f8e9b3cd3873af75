/*
 * Caches the users on the call. The zhubo entity is held apart from upUserEntityMap, which is
 * keyed by xid, and rtcIdMap records which ids receive commands. isUserUp needs an id in both
 * places, so a user added with addUpUser but not addRtcCmd counts as not up. Draw permission has a
 * single holder, tracked in drawPowerForLastUserXid.
 */
package com.zalrerex.sdk.rtc.entity;

import com.zalrerex.sdk.rtc.consts.DrawPowerStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 上麦用户缓存类
 */
public class RtcUserCacher {

    public RtcUserEntity zhuboEntity;//主播实体
    /**
     * 上麦用户列表
     */
    public final Map<Integer, RtcUserEntity> upUserEntityMap = new ConcurrentHashMap<>();
    /**
     * 用于判断需要接收rtc命令用户列表
     */
    public final Map<Integer, Integer> rtcIdMap = new ConcurrentHashMap<>();
    /**
     * 最后一个拥有画笔权限的用户xid，-1表示无
     */
    public int drawPowerForLastUserXid = -1;

    private boolean isZhubo(int nuserId) {
        return zhuboEntity != null && zhuboEntity.getXid() == nuserId;
    }

    /**
     * 画笔权限切换
     *
     * @param nuserId   需要切换的用户ID
     * @param drawPower 画笔权限状态
     */
    private void modifyLastUserDrawPower(int nuserId, int drawPower) {
        // Revoking from the current holder only clears the holder; updateDrawPower then sets that
        // user's own flag.
        if (drawPowerForLastUserXid == nuserId && drawPower == DrawPowerStatus.CLOSE) {
            //当前用户拥有画笔权限操作
            drawPowerForLastUserXid = -1;
            return;
        }

        if (upUserEntityMap == null) {
            return;
        }

        // Granting to a different user closes the previous holder if it is still in the map, then
        // records the new holder. For example, with holder 5, a grant to 7 sets user 5 to CLOSE
        // and the holder to 7. Granting to the current holder, or revoking from someone else,
        // changes nothing here.
        if (drawPowerForLastUserXid != nuserId && drawPower == DrawPowerStatus.OPEN) {
            //第一次切换权限或者切换
            RtcUserEntity lastUser = upUserEntityMap.get(drawPowerForLastUserXid);
            if (lastUser != null) {
                //上个拥有权限的用户权限可以关闭了
                lastUser.setDrawPower(DrawPowerStatus.CLOSE);
            }
            drawPowerForLastUserXid = nuserId;
        }
    }

    private void removeRtcId(int nuserId) {
        if (rtcIdMap != null) {
            rtcIdMap.remove(nuserId);
        }
    }

    /**
     * 添加需要通知给页面的命令id
     *
     * @param id cmd id
     */
    public void addRtcCmd(int id) {
        // Key and value are the same id, so the map acts as a set and adding twice is harmless.
        rtcIdMap.put(id, id);
    }

    public void addUpUser(RtcUserEntity rtcUserEntity) {
        if (rtcUserEntity == null) {
            return;
        }
        // Entries are keyed by getXid, so a second entity with the same xid replaces the first.
        upUserEntityMap.put(rtcUserEntity.getXid(), rtcUserEntity);
    }

    public void addUpUserMap(Map<Integer, RtcUserEntity> userMap) {
        upUserEntityMap.putAll(userMap);
    }

    public void addZhuboEntity(RtcUserEntity rtcUserEntity) {
        zhuboEntity = rtcUserEntity;
    }

    /**
     * 清除所有数据
     */
    public void clearAll() {
        clearRtcUpUser();
        rtcIdMap.clear();
    }

    /**
     * 清除上麦用户列表
     */
    public void clearRtcUpUser() {
        //不清除主播
        upUserEntityMap.clear();
    }

    public boolean contains(int nuserId) {
        // The zhubo counts as contained without being in upUserEntityMap.
        if (zhuboEntity != null && zhuboEntity.getXid() == nuserId) {
            return true;
        }
        return upUserEntityMap != null && upUserEntityMap.containsKey(nuserId);
    }

    /**
     * Builds a new list with the zhubo first, then the up users in map iteration order, which
     * ConcurrentHashMap does not guarantee.
     */
    public List<RtcUserEntity> getRtcUserEntityList() {
        List<RtcUserEntity> userEntityList = new ArrayList<>();
        if (zhuboEntity != null) {
            userEntityList.add(zhuboEntity);
        }

        if (upUserEntityMap != null && !upUserEntityMap.isEmpty()) {
            userEntityList.addAll(upUserEntityMap.values());
        }
        return userEntityList;
    }

    public RtcUserEntity getUpUserEntity(int nuserId) {
        if (isZhubo(nuserId)) {
            return zhuboEntity;
        }
        return upUserEntityMap != null ? upUserEntityMap.get(nuserId) : null;
    }

    /**
     * 判断指定用户是否是上麦状态
     */
    public boolean isUserUp(int nuserId) {
        //用户在上麦列表且要接收上麦命令
        return (upUserEntityMap.containsKey(nuserId) || isZhubo(nuserId)) && rtcIdMap.containsKey(nuserId);
    }

    public RtcUserEntity remove(int nuserId) {
        // The command id is dropped as well, so isUserUp turns false for this user. An id that
        // only matches the zhubo removes nothing from the map and returns null.
        removeRtcId(nuserId);
        return upUserEntityMap.remove(nuserId);
    }

    public RtcUserEntity updateAudio(int nuserId, int audioStatus) {
        // The zhubo is checked first because it is looked up outside upUserEntityMap; an unknown
        // id updates nothing and returns null.
        if (isZhubo(nuserId)) {
            zhuboEntity.setAudio(audioStatus);
            return zhuboEntity;
        }

        RtcUserEntity user = upUserEntityMap.get(nuserId);
        if (user != null) {
            user.setAudio(audioStatus);
        }
        return user;
    }

    /**
     * 更新上麦用户画笔权限状态
     */
    public RtcUserEntity updateDrawPower(int nuserId, int drawPower) {
        // This must run before the target's flag is set, since it may close the previous holder.
        // The lookup below covers only upUserEntityMap, so an id held only as the zhubo returns
        // null.
        modifyLastUserDrawPower(nuserId, drawPower);
        RtcUserEntity user = upUserEntityMap.get(nuserId);
        if (user != null) {
            user.setDrawPower(drawPower);
        }
        return user;
    }

    public RtcUserEntity updateScore(int nuserId, int score) {
        RtcUserEntity user = upUserEntityMap.get(nuserId);
        if (user != null) {
            user.setScore(score);
        }
        return user;
    }

    public RtcUserEntity updateVideo(int nuserId, int videoStatus) {
        if (isZhubo(nuserId)) {
            zhuboEntity.setVideo(videoStatus);
            return zhuboEntity;
        }
        RtcUserEntity user = upUserEntityMap.get(nuserId);
        if (user != null) {
            user.setVideo(videoStatus);
        }
        return user;
    }
}
