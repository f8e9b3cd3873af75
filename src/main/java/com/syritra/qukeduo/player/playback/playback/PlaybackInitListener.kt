/*
 * Replay SDK init listener that carries the view, shared seeking flag, SDK, fragment and lesson
 * data. On success it posts PlaybackInitRunnable to the UI thread, which reads these fields.
 */
package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.live.broadcast.live.ILiveSdk
import com.syritra.qukeduo.live.broadcast.live.listener.IPlaybackListener
import kotlin.jvm.internal.Ref

internal class PlaybackInitListener(
    val view: PlaybackLandscapeView,
    val seeking: Ref.BooleanRef,
    val sdk: ILiveSdk,
    val fragment: PlaybackFragment,
    val data: LiveRespond?
) : IPlaybackListener {
    override fun onInitFail(message: String?) {
    }

    override fun initSuccess() {
        fragment.requireActivity().runOnUiThread(PlaybackInitRunnable(this))
    }
}
