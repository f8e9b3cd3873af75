package com.example.vodplayer.base;

import android.widget.FrameLayout;

import com.example.vodplayer.base.model.PlayerError;

/**
 * Receives events fanned out by BaseVodView. A listener added later first gets setPlayer,
 * attachTo and setHidden immediately.
 */
public interface VodViewListener {

    //View绑定 Player绑定
    void setPlayer(VideoPlayer player);

    /**
     * The listener adds itself to the player view (container), if it is a view.
     */
    void attachTo(FrameLayout container);

    /**
     * Sent only when a registered listener is removed; the listener takes itself out of container.
     */
    void onLayoutAttached(FrameLayout container);

    /**
     * Sent on every orientation change, with true in landscape.
     */
    void setHidden(boolean isLandscape);

    //加载开始 结束
    void showLoading();

    void hideLoading();

    /**
     * Loading progress: percent, and the net speed.
     */
    void showBuffering(float percent, float netSpeed);

    //首帧
    void hideCover();

    //准备完成: onPrepared, then showDuration
    void onPrepared();

    void showDuration();

    //播放 暂停
    void showPauseButton();

    void showPlayButton();

    //播放进度 缓冲进度
    void onPositionChanged(long position);

    void onTimeUpdate(long bufferedPosition);

    //播放结束
    void resetView();

    void onError(int what, PlayerError error);

    /**
     * Player events: 0 video size, 2 track changed, 3 speed changed (Float), 4 log line, 5 preview
     * picture.
     */
    void onEvent(int what, Object data);

}
