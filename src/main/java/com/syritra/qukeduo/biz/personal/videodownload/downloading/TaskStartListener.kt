/*
 * Marks a task's row as downloading when the task starts, first restarting the task's timer if it
 * is stopped.
 */
package com.syritra.qukeduo.biz.personal.videodownload.downloading

import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.downloader.entity.DownloadBean
import com.syritra.qukeduo.downloader.entity.DownloadStatus
import com.syritra.qukeduo.downloader.task2.DownloadTask
import org.jetbrains.anko.runOnUiThread

class TaskStartListener(
    private val bean: DownloadBean,
    private val adapter: SuperAdapter<DownloadBean>,
    private val list: List<DownloadBean>,
    private val page: DownloadingPage,
    private val data: List<DownloadBean>
) : (DownloadTask) -> Unit {
    override fun invoke(task: DownloadTask) {
        onTaskStart(task)
    }

    private fun onTaskStart(task: DownloadTask) {
        // The timer starts even when no row matches the task tag.
        if (task.isTimerStopped())
            task.startTimer()
        val index = adapter.data.indexOfFirst {
            it.lessonId == task.tag || it.liveId == task.tag || it.htCourseId == task.tag
        }
        if (index >= 0) {
            // Status is stored on the data before the UI update, so a row bound later still shows
            // downloading even if its view is off screen now.
            adapter.data[index].status = DownloadStatus.DownLoading.status
            page.context?.runOnUiThread {
                val targetView = page.rvDownloadingVideoList.findViewHolderForLayoutPosition(index)?.itemView as? DownloadingVideoItem
                targetView?.videoStatus = DownloadStatus.DownLoading.status
            }
        }
    }
}
