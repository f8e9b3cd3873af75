/*
 * Works as a VodViewListener. When it is given a player, it sets player option 4 from whether
 * Logger allows the ali_vod_player tag, and it passes matching event text to Logger under that
 * same tag. Because both sides use the one tag, Logger's setting for it controls whether the
 * player produces output and whether that output is recorded.
 */
package com.syritra.qukeduo.basebusiness.module.utils

import android.util.Log
import android.widget.FrameLayout
import com.example.vodplayer.base.VideoPlayer
import com.example.vodplayer.base.VodViewListener
import com.example.vodplayer.base.model.PlayerError
import com.syritra.qukeduo.log.core.Logger

/**
 * Forwards player log output to Logger; every other callback is a no-op.
 */
class VodLogController : VodViewListener {

    override fun onEvent(event: Int, extra: Any?) {
        // event 4 carries the player's log output
        if (event == 4 && extra is String) {
            Logger.info("ali_vod_player", extra)
        }
    }

    override fun setHidden(isLoop: Boolean) {
    }

    override fun showBuffering(x: Float, y: Float) {
    }

    override fun onError(err: Int, desp: PlayerError?) {
    }

    /**
     * isLoggable is read only here, so a later change to Logger's setting reaches the player only
     * on the next setPlayer call. A null player only writes the system log line.
     */
    override fun setPlayer(player: VideoPlayer<*>?) {
        Log.i("VodLogController", "是否允许打印播放器日志 ${Logger.isLoggable("ali_vod_player")}")
        player?.setOption(4, Logger.isLoggable("ali_vod_player"))
    }

    override fun onPrepared() {
    }

    override fun showPauseButton() {
    }

    override fun showPlayButton() {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun resetView() {
    }

    override fun hideCover() {
    }

    override fun showDuration() {
    }

    override fun onPositionChanged(dropFrames: Long) {
    }

    override fun onTimeUpdate(videoWidth: Long) {
    }

    override fun attachTo(videoLayout: FrameLayout?) {
    }

    override fun onLayoutAttached(videoLayout: FrameLayout?) {
    }
}
