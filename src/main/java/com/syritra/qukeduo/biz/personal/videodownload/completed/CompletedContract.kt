/*
 * Pairs a presenter that takes actions as a type string plus a data string with a view that is
 * handed an untyped list to show.
 */
package com.syritra.qukeduo.biz.personal.videodownload.completed

import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView

interface CompletedContract {
    interface CompletedVideoPresenter : BasePresenter {
        fun onVideoAction(type: String, data: String)
    }

    interface CompletedVideoListView : BaseView<CompletedVideoPresenter> {
        fun showVideos(videos: List<Any>)
    }
}
