/*
 * Turns a boolean into a playback command, resuming when true and pausing when false, and runs it
 * on the UI thread of the fragment's activity.
 */
package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.live.broadcast.live.ILiveSdk

/**
 * 在主线程提交回放的播放/暂停状态
 */
private class PlaybackStateHandler(
    private val sdk: ILiveSdk,
    private val fragment: PlaybackFragment,
    private val respond: LiveRespond?
) : (Boolean) -> Unit {
    override fun invoke(newIsPlaying: Boolean) {
        applyPlaybackState(newIsPlaying)
    }

    private fun applyPlaybackState(newIsPlaying: Boolean) {
        // requireActivity throws if the fragment is not attached to an activity.
        fragment.requireActivity().runOnUiThread {
            if (newIsPlaying) {
                sdk.playbackResume()
            } else {
                sdk.playbackPause()
            }
        }
    }
}
