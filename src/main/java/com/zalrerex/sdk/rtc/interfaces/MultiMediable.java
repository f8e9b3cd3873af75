/*
 * Local audio and video on/off controls, each reporting through a Callback typed by T, plus a
 * playback volume setter that takes an int and reports nothing back.
 */
package com.zalrerex.sdk.rtc.interfaces;

import com.zalrerex.sdk.event.Callback;

public interface MultiMediable<T> {
    /**
     * 打开音频
     */
    void openAudio(Callback<T> callback);

    /**
     * 关闭音频
     */
    void closeAudio(Callback<T> callback);

    /**
     * 打开视频
     */
    void openVideo(Callback<T> callback);

    /**
     * 关闭视频
     */
    void closeVideo(Callback<T> callback);

    /**
     * 调节音量大小
     * @param volume 音量
     */
    void adjustPlaybackSignalVolume(int volume);
}
