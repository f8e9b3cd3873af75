package com.zalrerex.sdk.rtc.interfaces;

import com.zalrerex.sdk.event.Callback;

/**
 * rtc 邀请回复接口
 */
public interface IInviteRespond {
    //邀请回复
    void respondInvite(String isOk, Callback callback);
}
