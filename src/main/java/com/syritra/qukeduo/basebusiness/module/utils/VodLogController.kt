package com.syritra.qukeduo.basebusiness.module.utils

import android.util.Log
import android.widget.FrameLayout
import com.example.vodplayer.base.VideoPlayer
import com.example.vodplayer.base.VodViewListener
import com.example.vodplayer.base.model.PlayerError
import com.syritra.qukeduo.log.core.Logger as AppLogger

/**
 * Forwards player log output to AppLogger; every other callback is a no-op.
 */
class VodLogController : VodViewListener {

    override fun onPlayerEvent(event: Int, extra: Any?) {
        // event 4 carries the player's log output
        if (event == 4 && extra is String) {
            // Non-String extras are dropped.
            AppLogger.message("ali_vod_player", extra)
        }
    }

    override fun onLoopChanged(isLoop: Boolean) {
    }

    override fun onPositionChanged(x: Float, y: Float) {
    }

    override fun onError(err: Int, desp: PlayerError?) {
    }

    override fun attachPlayer(player: VideoPlayer<*>?) {
        Log.i("VodLogController", "是否允许打印播放器日志 ${AppLogger.isLoggable("ali_vod_player")}")
        // Event 4 carries whether the "ali_vod_player" tag is loggable; a null player is skipped.
        player?.sendEvent(4, AppLogger.isLoggable("ali_vod_player"))
    }

    override fun onPrepared() {
    }

    override fun onStart() {
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun onStop() {
    }

    override fun onCompletion() {
    }

    override fun onRelease() {
    }

    override fun onReset() {
    }

    override fun onFramesDropped(dropFrames: Long) {
    }

    override fun onVideoWidthChanged(videoWidth: Long) {
    }

    override fun onVideoLayoutAttached(videoLayout: FrameLayout?) {
    }

    override fun onVideoLayoutDetached(videoLayout: FrameLayout?) {
    }
}
