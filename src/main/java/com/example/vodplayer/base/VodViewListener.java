package com.example.vodplayer.base;

import android.widget.FrameLayout;

import com.example.vodplayer.base.model.PlayerError;

/**
 * Receives events fanned out by BaseVodView. A listener added later first gets onPlayerBound,
 * onViewBound and onOrientation immediately.
 */
public interface VodViewListener {

    //View绑定 Player绑定
    void onPlayerBound(VideoPlayer player);

    void onViewBound(FrameLayout view);

    /**
     * Sent only when a registered listener is removed.
     */
    void onViewDetached(FrameLayout container);

    //开始
    void onStart();

    //暂停
    void onPause();

    //播放结束 释放
    void onRelease();

    void onSeek(long max);

    void onProgress(long progress);

    void onBuffer();

    void onBufferEnd();

    void onResume();

    void onScroll(float speed, float progress);

    void onEvent(int what, PlayerError error);

    void onSpeedChanged();

    void onPrepared();

    void onEventData(int what, Object data);

    void onOrientation(boolean isLandscape);

}
