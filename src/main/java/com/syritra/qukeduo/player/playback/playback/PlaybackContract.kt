/*
 * MVP contract for playback: the presenter loads live info by id and fromShare value, and the view
 * receives that info, possibly null, plus a term name.
 */
package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.basebusiness.module.BaseView
import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.bean.LiveRespond

interface PlaybackContract {
    interface Presenter : BasePresenter {
        fun requestLiveInfo(liveId: String, fromShare: Int)
    }

    interface View :
        BaseView<Presenter> {
        fun showLiveInfo(state: LiveRespond?)

        fun showTermInfo(termName: String)
    }
}
