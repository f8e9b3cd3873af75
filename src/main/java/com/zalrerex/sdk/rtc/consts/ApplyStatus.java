/*
 * Maps a server apply-status string to int states: null or empty gives NO_APPLY, "allow" gives
 * ALLOW, and any other text gives APPLYING.
 */
package com.zalrerex.sdk.rtc.consts;

import android.text.TextUtils;

/**
 * 申请状态
 */
public class ApplyStatus {
    public static final int NO_APPLY = 0;//未申请
    public static final int APPLYING = 1;//申请中
    public static final int ALLOW = 2;//允许上麦

    public static int parse(String applyStatus){
        if(TextUtils.isEmpty(applyStatus)){
            return NO_APPLY;
        }
        if("allow".equals(applyStatus)){
            return ALLOW;
        }
        return APPLYING;
    }
}
