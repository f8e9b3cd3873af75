/*
 * Declares the paired view and presenter for the download manager screen: the view shows a video
 * count and terms, and the presenter starts or cancels downloading.
 */
package com.syritra.qukeduo.biz.personal.videodownload.manager

import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView
import com.syritra.qukeduo.downloader.entity.TermList

interface DownloadManagerContract {
    interface View : BaseView<Presenter> {
        fun showVideoCount(count: Int?)
        fun showTerm(termList: TermList)
    }

    interface Presenter : BasePresenter{
        fun startDownload()

        fun cancelDownload()
    }
}
