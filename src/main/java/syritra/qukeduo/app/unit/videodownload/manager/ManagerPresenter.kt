/*
 * Reads finished terms and the active download count from VideoDownloader and hands them to the
 * attached view. Constructing the presenter registers it with the view.
 */
package syritra.qukeduo.app.unit.videodownload.manager

import app.download.manager.VideoDownloader
import app.download.model2.TermList

/**
 * 视频下载管理界面的Presenter
 */

class ManagerPresenter(private var view: ManagerContract.View?) : ManagerContract.Presenter {
    init {
        view?.setPresenter(this)
    }

    override fun getCompletedTermList() {
        var termList = VideoDownloader.getCompletedTerms()
        view?.getCompletedTermListSucceed(
            TermList().apply {
            this.terms = termList
        }
        )
    }

    override fun getDownloadingVideoCount() {
        var n = VideoDownloader.getDownloadingCount()
        view?.getDownloadingVideoCountSucceed(n)
    }

    override fun subscribe() {

    }

    override fun unsubscribe() {
        // After this, every view?. call is skipped, so results that arrive later are dropped.
        this.view = null
    }
}
