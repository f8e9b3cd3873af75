package com.zalrerex.sdk.rtc.consts;

/**
 * 操作
 */
public class OperateType {
    /**
     * Codes run from 0 to 4, and APPLY shares this range with the playback operations.
     */
    public static final int APPLY = 0;//申请上麦
    public static final int PLAY = 1;//播放
    public static final int PAUSE = 2;//暂停
    public static final int SEEK = 3;//跳转
    public static final int STOP = 4;//停止
}
