/*
 * Flips the fragment's playing flag on the UI thread and shows or hides the landscape controls to
 * match.
 */
package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.live.broadcast.live.ILiveSdk

/**
 * 切换回放Task
 */
private class TogglePlaybackTask(
    private val playbackLayout: PlaybackLandscapeView,
    private val sdk: ILiveSdk,
    private val fragment: PlaybackFragment,
    private val respond: LiveRespond?
): Function0<Unit> {
    override fun invoke() {
        postToggle()
    }

    private fun postToggle() {
        fragment.requireActivity().runOnUiThread {
            // When the fragment was playing, the controls are hidden and the flag becomes false;
            // otherwise the controls are shown and the flag becomes true.
            fragment.isPlaying = if (fragment.isPlaying) {
                playbackLayout.hideControls()
                false
            } else {
                playbackLayout.showControls()
                true
            }
        }
    }
}
