package com.zalrerex.sdk.rtc.interfaces;

/**
 * Desktop sharing for the RTC session. isStartedRtcDesktop reports whether sharing is currently
 * running.
 */
public interface IRtcDesktop {
    /**
     * 是否开始桌面共享
     *
     * @return true：开始了 false：未开始
     */
    boolean isStartedRtcDesktop();

    /**
     * 开始桌面共享
     */
    void startRtcDesktop();

    /**
     * 停止桌面共享
     */
    void stopRtcDesktop();
}
