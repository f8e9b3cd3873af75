/*
 * Calls IPlaybackListener.initSuccess when the ijk player reports it is prepared; the player
 * argument is ignored.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

import com.syritra.qukeduo.live.broadcast.live.listener.IPlaybackListener
import tv.danmaku.ijk.media.player.IMediaPlayer

class PlaybackPreparedListener(private val listener: IPlaybackListener) :
    IMediaPlayer.OnPreparedListener {
    override fun onPrepared(player: IMediaPlayer?) {
        listener.initSuccess()
    }

}
