package com.zalrerex.sdk.rtc.interfaces;

import android.view.View;

import com.zalrerex.sdk.rtc.entity.RtcUserEntity;

/**
 * Stage membership events. onUp also supplies the view that renders the member's video, onOffline
 * adds an int reason, and onInvite carries no user.
 */
public interface OnRtcMemberListener {
    /**
     * 成员上台
     *
     * @param entity  rtc成员实体
     * @param surfaceView 视频展示容器
     */
    void onUp(RtcUserEntity entity, View surfaceView);

    /**
     * 成员下台
     *
     * @param entity 下台用户
     */
    void onDown(RtcUserEntity entity);

    /**
     * 踢下台
     *
     * @param entity 踢下台的用户
     */
    void onKick(RtcUserEntity entity);

    /**
     * 成员掉线
     */
    void onOffline(RtcUserEntity entity, int reason);

    /**
     * 邀请上台
     */
    void onInvite();
}
