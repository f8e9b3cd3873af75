/*
 * Handles taps on download rows. In select mode a tap toggles the row's selection. Otherwise it
 * looks up the row's queued task and pauses, resumes or queues it, depending on whether the queue
 * is full.
 */
package com.syritra.qukeduo.biz.personal.videodownload.downloading

import android.text.TextUtils
import android.view.View
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.downloader.queue.TaskQueue
import com.syritra.qukeduo.downloader.entity.DownloadBean
import com.syritra.qukeduo.downloader.entity.DownloadStatus

class ItemClickListener(
        private val adapter: SuperAdapter<DownloadBean>,
        private val list: List<DownloadBean>,
        private val page: DownloadingPage,
        private val data: List<DownloadBean>
) : SuperAdapter.ItemClickListener {
    override fun onItemClick(view: View, type: Int, position: Int) {
        if (page.selectMode) {
            // 选择模式下，点击进行切换select state
            (view as? DownloadingVideoItem)?.clickSelectButton()
            return
        }
        val bean = adapter.data[position]
        // The lookup key is lessonId first, then htCourseId, then liveId, so a row with neither of
        // the first two must have a liveId. If no task is found, the tap is ignored and the pause
        // state is not refreshed.
        val task = (if (!TextUtils.isEmpty(bean.lessonId)) {
            TaskQueue.findTask(bean.lessonId!!)
        } else if (!TextUtils.isEmpty(bean.htCourseId)){
            TaskQueue.findTask(bean.htCourseId!!)
        } else {
            TaskQueue.findTask(bean.liveId!!)
        }) ?: return
        // 等于限制下载数且状态处于下载中，则停止下载。
        if (TaskQueue.isFull()) {
            // When the queue is full, a Waiting row is paused too. When it is not full, a Waiting
            // row goes through waitItem again.
            if (bean.status == DownloadStatus.DownLoading.status
                    || bean.status == DownloadStatus.Waiting.status) {
                page.pauseItem(view, bean, task)
            } else {
                page.resumeItem(view, bean, task)
            }
        } else {
            if (bean.status == DownloadStatus.DownLoading.status) {
                page.pauseItem(view, bean, task)
            } else {
                page.waitItem(view, bean, task)
            }
        }
        page.updatePauseState()
    }
}
