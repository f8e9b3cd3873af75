/*
 * Two int codes for draw permission, kept in RtcUserEntity.drawPower.
 */
package com.zalrerex.sdk.rtc.consts;

/**
 * 白板操作权限
 */
public class DrawPowerStatus {
    public static final int OPEN = 1;
    public static final int CLOSE = 2;
}
