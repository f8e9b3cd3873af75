/*
 * Maps live SDK callbacks onto the activity's liveState. Each of wait, start, stop and init
 * failure sets one PlayerState.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.live.broadcast.live.ILiveSdk
import com.syritra.qukeduo.view.LessonStatusView

class LiveStateListener internal constructor(private val setup: DocViewSetup) : ILiveSdk.LiveStateListener {

    /**
     * 直播开始前恢复初始状态
     */
    override fun onLiveWait() {
        setup.activity.liveState = PlayerFragment.PlayerState.WAIT
    }

    /**
     * 直播开始
     */
    override fun onLiveStart() {
        setup.activity.liveState = PlayerFragment.PlayerState.STARING
    }

    /**
     * 直播结束
     */
    override fun onLiveStop() {
        // A stop that comes while the stream was running means it ended. Otherwise the lesson
        // status decides: playback or watch-playback status gives STOP, and any other status,
        // including a null liveRespond, gives WAIT.
        if (setup.activity.liveState == PlayerFragment.PlayerState.STARING) {
            setup.activity.liveState = PlayerFragment.PlayerState.STOP
        } else {
            if (LessonStatusView.LessonStatus.PlaybackIng.type == setup.activity.liveRespond?.status || LessonStatusView.LessonStatus.WatchPlayback.type == setup.activity.liveRespond?.status)
                setup.activity.liveState = PlayerFragment.PlayerState.STOP
            else
                setup.activity.liveState = PlayerFragment.PlayerState.WAIT
        }
    }

    /**
     * 直播初始化失败
     */
    override fun onInitFail(message: String?) {
        setup.activity.liveState = PlayerFragment.PlayerState.DEFINITION
    }
}
