/*
 * Receives download progress for a task, finds the matching row in the adapter and updates that
 * row's progress view on the UI thread.
 */
package com.syritra.qukeduo.biz.personal.videodownload.downloading

import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.downloader.entity.DownloadBean
import com.syritra.qukeduo.downloader.task2.DownloadTask
import org.jetbrains.anko.runOnUiThread

class TaskProgressListener(
    private val bean: DownloadBean,
    private val adapter: SuperAdapter<DownloadBean>,
    private val list: List<DownloadBean>,
    private val page: DownloadingPage,
    private val data: List<DownloadBean>
) : (DownloadTask, Long, Long) -> Unit {
    override fun invoke(task: DownloadTask, currentOffset: Long, totalLength: Long) {
        onTaskProgress(task, currentOffset, totalLength)
    }

    private fun onTaskProgress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
        // A row matches when the task tag equals its lessonId, liveId or htCourseId. The first
        // match wins, and no match means nothing happens.
        val index = adapter.data.indexOfFirst {
            it.lessonId == task.tag || it.liveId == task.tag || it.htCourseId == task.tag
        }
        if (index >= 0) {
            page.context?.runOnUiThread {
                //进度更改的时候启动定时器
                if (task.isTimerStopped())
                    task.startTimer()
                val targetView =
                    page.rvDownloadingVideoList.findViewHolderForLayoutPosition(index)?.itemView as? DownloadingVideoItem
                // Bytes become whole megabytes, truncated: 1,572,864 bytes is 1.5 and shows as 1.
                targetView?.updateProgress((currentOffset / (1024f * 1024f)).toInt(),
                        (totalLength / (1024f * 1024f)).toInt())
            }

        }
    }
}
