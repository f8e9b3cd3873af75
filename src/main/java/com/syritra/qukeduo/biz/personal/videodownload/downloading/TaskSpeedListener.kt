/*
 * Passes a task's speed text to its row in the downloading list, but only while that row's data is
 * in the downloading status.
 */
package com.syritra.qukeduo.biz.personal.videodownload.downloading

import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.downloader.entity.DownloadBean
import com.syritra.qukeduo.downloader.entity.DownloadStatus
import com.syritra.qukeduo.downloader.task2.DownloadTask
import org.jetbrains.anko.runOnUiThread

class TaskSpeedListener(
    private val bean: DownloadBean,
    private val adapter: SuperAdapter<DownloadBean>,
    private val list: List<DownloadBean>,
    private val page: DownloadingPage,
    private val data: List<DownloadBean>
) : (DownloadTask, String) -> Unit {

    override fun invoke(task: DownloadTask, speed: String) {
        onTaskSpeedChanged(task, speed)
    }

    private fun onTaskSpeedChanged(task: DownloadTask, speed: String) {
        // Rows match when their lessonId, liveId or htCourseId equals the task tag, and the first
        // match is used.
        val index = adapter.data.indexOfFirst {
            it.lessonId == task.tag || it.liveId == task.tag || it.htCourseId == task.tag
        }
        if (index >= 0) {
            val targetData = adapter.data[index]
            // 下载中数据才更新速度
            if (targetData.status == DownloadStatus.DownLoading.status) {
                // A zero or negative size is skipped, so a known size is not reset. The data is
                // written on the calling thread, before the switch to the UI thread.
                if (task.currentSize > 0) targetData.currentSize = task.currentSize
                page.context?.runOnUiThread {
                    // Only a laid-out row has a holder, so off-screen rows keep their data change
                    // but get no speed text.
                    val targetView =
                        page.rvDownloadingVideoList.findViewHolderForLayoutPosition(index)?.itemView as? DownloadingVideoItem
                    targetView?.speed = speed
                }
            }
        }
    }
}
