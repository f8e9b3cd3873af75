package com.zalrerex.sdk.rtc.interfaces;

import com.zalrerex.sdk.rtc.entity.RtcUserEntity;

/**
 * Per-member audio and video on/off changes. Each callback names the user whose stream changed.
 */
public interface OnRtcMediaStatusListener {
    /**
     * 打开音频
     *
     * @param entity 具体用户
     */
    void onAudioOpen(RtcUserEntity entity);

    /**
     * 关闭音频
     *
     * @param entity 具体用户
     */
    void onAudioClose(RtcUserEntity entity);

    /**
     * 打开视频
     *
     * @param entity 具体用户
     */
    void onVideoOpen(RtcUserEntity entity);

    /**
     * 关闭视频
     * @param entity 具体用户
     */
    void onVideoClose(RtcUserEntity entity);
}
