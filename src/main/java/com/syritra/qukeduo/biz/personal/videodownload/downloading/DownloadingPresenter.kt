/*
 * Loads the unfinished downloads for the downloading list and hands them to the view. Construction
 * registers this presenter with the view. loadItems builds a fresh DownloadList each call. After
 * unsubscribe the view is dropped, so later results are discarded.
 */
package com.syritra.qukeduo.biz.personal.videodownload.downloading

import com.syritra.qukeduo.downloader.entity.DownloadBean
import com.syritra.qukeduo.downloader.entity.DownloadList
import com.syritra.qukeduo.downloader.task.DownloadTaskFactory

/**
 * Presenter of the downloading list
 */
class DownloadingPresenter(private var view: DownloadingContract.DownloadingView?) : DownloadingContract.DownloadingPresenter {

    override fun subscribe() {

    }

    init {
        view?.setPresenter(this)
    }

    override fun unsubscribe() {
        view = null
    }

    /**
     * Pending lives are added before unfinished lessons. For example, 2 lives and 3 lessons put
     * the lives at indices 0–1 and the lessons at indices 2–4.
     */
    override fun loadItems() {
        val lessonList = DownloadTaskFactory.findUnfinishedLessons()
        val liveList = DownloadTaskFactory.findPendingLives()
        val list = mutableListOf<DownloadBean>()
        liveList.forEach {
            // Live rows carry liveId, termId, htToken and htCourseId but no lessonId. Size,
            // status, progress and selection state are copied after construction.
            val bean = DownloadBean(
                    liveId = it.liveId,
                    termId = it.termId,
                    htToken = it.htToken,
                    htCourseId = it.htCourseId,
                    title = it.title,
                    image = it.image,
                    url = it.url,
                    localPath = it.localPath
            )
            bean.currentSize = it.currentSize
            bean.totalSize = it.totalSize
            bean.status = it.status
            bean.id = it.id
            bean.progress = it.progress
            bean.maxLearnProgress = it.maxLearnProgress
            bean.isSelected = it.isSelected
            bean.isSelectState = it.isSelectState
            list.add(bean)
        }
        lessonList.forEach {
            // Lesson rows use lessonId, courseId and the background upload flag in place of the
            // live fields.
            val bean = DownloadBean(
                    lessonId = it.lessonId,
                    courseId = it.courseId,
                    title = it.title,
                    image = it.image,
                    url = it.url,
                    localPath = it.localPath,
                    isBackgroundUpload = it.isBackgroundUpload
            )
            bean.currentSize = it.currentSize
            bean.totalSize = it.totalSize
            bean.status = it.status
            bean.id = it.id
            bean.progress = it.progress
            bean.maxLearnProgress = it.maxLearnProgress
            bean.isSelected = it.isSelected
            bean.isSelectState = it.isSelectState
            list.add(bean)
        }
        // This is a no-op after unsubscribe, because view is null by then.
        view?.updateItem(DownloadList().apply {
            downloads = list
        })
    }

}
