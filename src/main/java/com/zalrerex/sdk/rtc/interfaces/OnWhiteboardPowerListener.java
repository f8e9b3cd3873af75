package com.zalrerex.sdk.rtc.interfaces;

import com.zalrerex.sdk.rtc.entity.RtcUserEntity;

/**
 * Whiteboard drawing permission changes, reported per user as enable or disable.
 */
public interface OnWhiteboardPowerListener {

    /**
     * 白板绘制权限开启
     * @param user 白板权限变更用户
     */
    void onDrawEnable(RtcUserEntity user);

    /**
     * 白板绘制权限关闭
     * @param user 白板权限变更用户
     */
    void onDrawDisable(RtcUserEntity user);

}
