/*
 * Stage actions for a user (apply, cancel an application, step down), each reporting through a
 * callback: T types the apply and cancel results, while down always reports an RtcUserEntity.
 */
package com.zalrerex.sdk.rtc.interfaces;

import com.zalrerex.sdk.event.Callback;
import com.zalrerex.sdk.rtc.entity.RtcUserEntity;

public interface IRtcOperator<T> {
    /**
     * 用户申请上台
     */
    void apply(Callback<T> callback);

    /**
     * 取消上台申请
     */
    void cancel(Callback<T> callback);

    /**
     * 用户下台
     */
    void down(Callback<RtcUserEntity> callback);
}
