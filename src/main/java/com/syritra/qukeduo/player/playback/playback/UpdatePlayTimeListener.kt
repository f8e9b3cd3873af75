/*
 * SDK playback-time callback that forwards each reported time to UpdateProgressRunnable on the UI
 * thread.
 */
package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.live.broadcast.live.listener.IOnUpdatePlayTimeListener

internal class UpdatePlayTimeListener(val initRunnable: PlaybackInitRunnable) :
    IOnUpdatePlayTimeListener {

    override fun onUpdatePlayTime(time: Int) {
        initRunnable.initListener.run {
            // Returning early here keeps requireActivity from being called on a fragment that is
            // not added.
            if (!fragment.isAdded) {
                return
            }
            fragment.requireActivity().runOnUiThread(UpdateProgressRunnable(this@UpdatePlayTimeListener, time))
        }
    }
}
