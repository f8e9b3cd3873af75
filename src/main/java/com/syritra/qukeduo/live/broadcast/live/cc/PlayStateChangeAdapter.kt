/*
 * Turns replay player state changes into the numeric codes that IOnVideoStatusChangeListener
 * expects, always with an empty message.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

import com.bokecc.sdk.mobile.live.replay.DWReplayPlayer
import com.bokecc.sdk.mobile.live.replay.PlayStateChangeListener
import com.syritra.qukeduo.live.broadcast.live.listener.IOnVideoStatusChangeListener

class PlayStateChangeAdapter(private val listener: IOnVideoStatusChangeListener) :
    PlayStateChangeListener {
    override fun onPlayStateChange(state: DWReplayPlayer.State?) {
        // The codes do not follow enum order: PLAYING gives 2 and PAUSED gives 1. A null or
        // unlisted state falls to 12, and 7 is never produced here.
        val statusCode = when (state) {
            DWReplayPlayer.State.ERROR -> 4               // 错误
            DWReplayPlayer.State.IDLE -> 5                // 空闲
            DWReplayPlayer.State.PLAYING -> 2             //播放
            DWReplayPlayer.State.PAUSED -> 1              //暂停
            DWReplayPlayer.State.PLAYBACK_COMPLETED -> 3  //播放结束
            DWReplayPlayer.State.BUFFERING -> 6           //缓冲中
            DWReplayPlayer.State.BUFFERED -> 8            //缓冲完毕
            else -> 12
        }
        listener.onVideoStatusChange(statusCode, "")
    }
}
