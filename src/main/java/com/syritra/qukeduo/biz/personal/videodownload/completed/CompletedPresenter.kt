/*
 * Builds the completed-downloads list for the view. It looks up finished lessons and finished
 * lives by their keys and copies each record into a DownloadBean. It groups those beans into
 * labelled CompletedBean sections, then flattens the sections into rows of a header followed by
 * its items for showVideos. The presenter registers itself with the view when constructed. It
 * drops the view on unsubscribe, after which onVideoAction still queries but shows nothing.
 */
package com.syritra.qukeduo.biz.personal.videodownload.completed

import com.syritra.qukeduo.downloader.entity.CompletedBean
import com.syritra.qukeduo.downloader.entity.CompletedIndex
import com.syritra.qukeduo.downloader.entity.DownloadBean
import com.syritra.qukeduo.downloader.task.DownloadTaskFactory

class CompletedPresenter(private var view: CompletedContract.CompletedVideoListView?) : CompletedContract.CompletedVideoPresenter {
    override fun onVideoAction(lessonKey: String, liveKey: String) {
        // Either lookup may return null, and a null list skips that whole section. With both null
        // the view gets an empty list, while an empty non-null list still yields a header with no
        // rows.
        val lessonList = DownloadTaskFactory.findCompletedLessons(lessonKey)
        val liveList = DownloadTaskFactory.findZipFinishedLives(liveKey)
        val list: MutableList<CompletedBean> = mutableListOf()
        if (lessonList != null) {
            val downloadBeans: MutableList<DownloadBean> = mutableListOf()
            for (it in lessonList) {
                val bean = DownloadBean(it.lessonId, it.courseId,
                        title = it.title, image = it.image, url = it.url,
                        localPath = it.localPath, isBackgroundUpload = it.isBackgroundUpload)
                // Size, status, progress and selection state are set after construction, so each
                // row shows the stored values.
                bean.currentSize = it.currentSize
                bean.totalSize = it.totalSize
                bean.status = it.status
                bean.id = it.id
                bean.progress = it.progress
                bean.maxLearnProgress = it.maxLearnProgress
                bean.isSelected = it.isSelected
                bean.isSelectState = it.isSelectState
                downloadBeans.add(bean)
            }
            list.add(CompletedBean(downloadBeans, "录播视频"))
        }
        if (liveList != null) {
            val downloadBeans: MutableList<DownloadBean> = mutableListOf()
            for (it in liveList) {
                // Live records are built from their live and platform fields instead of lesson and
                // course ids, and isBackgroundUpload is not passed for them.
                val bean = DownloadBean(liveId = it.liveId, termId = it.termId, htToken = it
                        .htToken, htCourseId = it.htCourseId, type = it.type, duration = it.duration, platform = it
                        .platform, shareTitle = it.shareTitle, shareUrl = it.shareUrl, huodeUserId = it
                        .huodeUserId, huodeRoomId = it.huodeRoomId, huodeLiveId = it.huodeLiveId, huodeRecordId = it
                        .huodeRecordId, huodeViewerToken = it.huodeViewerToken, groupId = it.groupId, title = it
                        .title, image = it.image, url = it.url, localPath = it.localPath)
                bean.currentSize = it.currentSize
                bean.totalSize = it.totalSize
                bean.status = it.status
                bean.id = it.id
                bean.progress = it.progress
                bean.maxLearnProgress = it.maxLearnProgress
                bean.isSelected = it.isSelected
                bean.isSelectState = it.isSelectState
                downloadBeans.add(bean)
            }
            list.add(CompletedBean(downloadBeans, "直播回放"))
        }
        // After unsubscribe the view is null, so the safe call drops the result.
        view?.showVideos(buildItems(list))
    }

    /**
     * Runs at construction, so the view holds this presenter before any call is made on it.
     */
    init {
        view?.setPresenter(this)
    }

    override fun subscribe() {
    }

    override fun unsubscribe() {
        view = null
    }

    // Flattens each group into its header followed by its downloads
    private fun buildItems(apps: List<CompletedBean>): List<Any> {
        // For example, a lesson group of 2 and a live group of 1 become [index, bean, bean, index,
        // bean], which is 5 rows.
        val items = mutableListOf<Any>()
        apps.forEach {
            items.add(CompletedIndex(it.key))
            for (completedBean in it.data) {
                items.add(completedBean)
            }
        }
        return items
    }
}
