/*
 * A mutable holder for the auto-up flag and the apply state, owned by RtcInfoRepository.
 */
package com.zalrerex.sdk.rtc.entity;

/**
 * 存储rtc相关数据
 */
public class RtcInfo {
    public int autoUp;//是否自动上麦；1：是，0：否
    public int userApplyStatus = 0;//当前用户申请状态;0未申请,1申请中,2允许上麦
}
