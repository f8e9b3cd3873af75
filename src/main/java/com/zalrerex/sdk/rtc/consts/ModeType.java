/*
 * String codes for the co-host mode; the values are strings, not ints.
 */
package com.zalrerex.sdk.rtc.consts;

/**
 * 连麦模式
 */
public class ModeType {
    public static final String DEFAULT = "3";//默认模式
    public static final String MIX = "6";//混流模式
    public static final String SMALL ="5";//小班课
}
