/*
 * Presenter for the download manager screen that hands itself to its view on construction and then
 * pushes data into that view from DownloadTaskFactory. startDownload reports how many videos are
 * still downloading, and cancelDownload shows every stored Term. After unsubscribe the view
 * reference is null, so any later call fetches data but displays nothing.
 */
package com.syritra.qukeduo.biz.personal.videodownload.manager

import android.util.Log
import com.syritra.qukeduo.downloader.entity.Term
import com.syritra.qukeduo.downloader.entity.TermList
import com.syritra.qukeduo.downloader.task.DownloadTaskFactory

class ManagerPresenter(view: DownloadManagerContract.View?) :
    DownloadManagerContract.Presenter {

    private var view: DownloadManagerContract.View? = view

    init {
        // Runs during construction, so the view already holds this presenter before any contract
        // method is called.
        view?.setPresenter(this)
    }

    override fun unsubscribe() {
        view = null
    }

    override fun subscribe() {

    }

    override fun startDownload() {
        val lessonCount = DownloadTaskFactory.countUnfinishedLessons()
        Log.i("ManagerPresenter", "点播正在下载的数量：$lessonCount")
        val liveCount = DownloadTaskFactory.countPendingLives()
        Log.i("ManagerPresenter", "直播回放正在下载的数量：$liveCount")
        // The view gets one combined figure, so 3 unfinished lessons plus 2 pending lives shows as
        // 5.
        view?.showVideoCount(lessonCount + liveCount)
    }

    override fun cancelDownload() {
        val terms: MutableList<Term> = DownloadTaskFactory.findAllTerms().toMutableList()
        view?.showTerm(TermList().apply { this.terms = terms })
    }

}
