/*
 * Declares the lifecycle of an advertisement video view: create the player, attach it to a
 * container, start it with a TipVideoDataTransfer, stop it, and release it.
 */
package com.zalrerex.sdk.presenter;

import com.zalrerex.sdk.presenter.playback.TipVideoDataTransfer;

public interface IBaseVideoView {
    /**
     * 初始化广告视频播放器
     */
    abstract void initADVideoView();

    /**
     * 播放广告
     * @param transfer
     */
    abstract void startADVideo(TipVideoDataTransfer transfer);

    /**
     * 停止广告
     */
    abstract void stopADVideo();

    /**
     * 把广告view添加到容器中
     */
    abstract void addADVideoViewToContainer();

    /**
     * 释放
     */
    abstract void release();

}
