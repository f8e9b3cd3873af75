/*
 * Shared RTC constants: status strings, the AUTO_UP value that
 * RtcInfoRepository.setUserApplyStatus compares against, and two fixed numeric ids.
 */
package com.zalrerex.sdk.rtc.consts;

/**
 * 配置
 */
public class RtcConfig {
    public static final String RTC_STATUS_START = "start";
    public static final String RTC_STATUS_UP = "up";
    public static final String RTC_STATUS_STOP = "stop";

    public static final int AUTO_UP = 1;
    public static final int ZHUBO_ID = 1;
    public static final int DESKTOP_ID = 2;
}
