/*
 * Declares the presenter and view sides of the player screen. The presenter loads or switches a
 * live room and requests playback by id. The view receives the live token, video info and ad info
 * results, or error messages for token and video failures.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView
import com.syritra.qukeduo.live.broadcast.live.bean.LiveRespond
import com.syritra.qukeduo.live.broadcast.live.bean.VideoRespond
import com.syritra.qukeduo.player.live.bean.AdInfoRespond

interface PlayerContract {

    interface Presenter :
        BasePresenter {

        fun loadLiveRoom(lessonId: String)

        /**
         * 切换直播教室
         */
        fun switchLiveRoom(lessonId: String, liveId: String)

        fun requestPlayback(liveId: String)
    }

    interface View :
        BaseView<Presenter> {


        fun getLiveTokenSucceed(liveRespond: LiveRespond?)

        fun getVideoInfoSucceed(videoRespond: VideoRespond?)

        fun getAdInfoSucceed(respond: AdInfoRespond?)

        fun getLiveTokenFailed(errorMsg: String)

        fun getVideoInfoFailed(errorMsg: String)
    }
}
