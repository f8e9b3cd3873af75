/*
 * Reacts to a task being removed by dropping its row from the adapter and closing the activity
 * when the list empties. It then lets the task queue promote its next task.
 */
package com.syritra.qukeduo.biz.personal.videodownload.downloading

import android.text.TextUtils
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.downloader.queue.TaskQueue
import com.syritra.qukeduo.downloader.entity.DownloadBean
import com.syritra.qukeduo.downloader.task2.DownloadTask

class TaskRemoveListener(
    private val bean: DownloadBean,
    private val adapter: SuperAdapter<DownloadBean>,
    private val list: List<DownloadBean>,
    private val page: DownloadingPage,
    private val data: List<DownloadBean>
) : (DownloadTask) -> Unit {
    override fun invoke(task: DownloadTask) {
        onTaskRemoved(task)
    }

    private fun onTaskRemoved(task: DownloadTask) {
        val index = adapter.data.indexOfFirst {
            it.lessonId == task.tag || it.liveId == task.tag || it.htCourseId == task.tag
        }
        if (index >= 0) {
            // The check is on this listener's bean, not on the matched row. Only a non-empty
            // lessonId or htCourseId lets the removal proceed.
            if (!TextUtils.isEmpty(bean.lessonId) || !TextUtils.isEmpty(bean.htCourseId)) {
                // 更新视图
                adapter.data.removeAt(index)
                // The data is removed first, so the adapter's count already matches when
                // notifyItemRemoved reaches the list.
                adapter.notifyItemRemoved(index)

                if (adapter.data.isNullOrEmpty()) {
                    (page.context as? BaseActivity)?.finish()
                }

                // promoteNext runs even after the activity has been told to finish.
                TaskQueue.promoteNext()
            }
        }
    }

}
