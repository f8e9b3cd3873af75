/*
 * Builds the failure callback for a download task. It finds the row whose lessonId, liveId or
 * htCourseId equals the task tag, marks that row Failed and refreshes the pause state.
 */
package com.syritra.qukeduo.biz.personal.videodownload.downloading

import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.downloader.entity.DownloadBean
import com.syritra.qukeduo.downloader.entity.DownloadStatus
import com.syritra.qukeduo.downloader.task2.DownloadTask
import org.jetbrains.anko.runOnUiThread

internal inline fun DownloadingPage.DownloadFailedAction(
        bean: DownloadBean,
        adapter: SuperAdapter<DownloadBean>,
        list: List<DownloadBean>,
        page: DownloadingPage,
        data: List<DownloadBean>
) = { task: DownloadTask, e: Exception ->
    val index = adapter.data.indexOfFirst { it.lessonId == task.tag || it.liveId == task.tag || it.htCourseId == task.tag }
    if (index >= 0) {
        // The model changes on the calling thread, but the row view is only touched on the UI
        // thread.
        adapter.data[index].status = DownloadStatus.Failed.status
        page.context?.runOnUiThread {
            // This returns null when the row is not laid out, so then only the model changes.
            val holder = page.rvDownloadingVideoList.findViewHolderForLayoutPosition(index)
            val itemView = holder?.itemView
            (itemView as? DownloadingVideoItem)?.videoStatus = DownloadStatus.Failed.status
        }
    }
    page.updatePauseState()
}
