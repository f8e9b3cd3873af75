/*
 * Audio and video state codes; RtcUserEntity treats OPEN_FOR_ZHUBO and OPEN_FOR_USER as open and
 * every other value as closed.
 */
package com.zalrerex.sdk.rtc.consts;

/**
 * 音视频
 */
public class MediaStatus {
    public static final int CLOSE_FOR_ZHUBO = 0;//主播关闭
    public static final int OPEN_FOR_ZHUBO = 1;//主播开启
    public static final int CLOSE_FOR_USER = 10;//用户关闭
    public static final int OPEN_FOR_USER = 11;//用户开启
}
