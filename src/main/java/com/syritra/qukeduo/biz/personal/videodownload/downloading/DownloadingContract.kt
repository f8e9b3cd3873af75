/*
 * Declares the view and presenter pair for the in-progress downloads screen. The presenter loads
 * items, and the view receives a DownloadList that may be null.
 */
package com.syritra.qukeduo.biz.personal.videodownload.downloading

import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView
import com.syritra.qukeduo.downloader.entity.DownloadList

interface DownloadingContract {
    interface DownloadingView : BaseView<DownloadingPresenter> {
        fun updateItem(downloadList: DownloadList?)
    }

    interface DownloadingPresenter : BasePresenter {
        fun loadItems()
    }
}
