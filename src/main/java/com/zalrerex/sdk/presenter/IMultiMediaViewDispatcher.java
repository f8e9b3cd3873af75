/*
 * Receives multimedia playback commands; InterActionDispatcher calls these with URLs and with
 * times scaled by 1000 from pipe-separated messages.
 */
package com.zalrerex.sdk.presenter;

/**
 * 多媒体组件指令分发
 *
 */
public interface IMultiMediaViewDispatcher {
    void onPlay(String url, int beginTime);

    void onSeek(int beginTime);

    void onPause(int beginTime);

    void onStop();

    void onApplicate(String url, int beginTime, int cmd, String msg);
}
