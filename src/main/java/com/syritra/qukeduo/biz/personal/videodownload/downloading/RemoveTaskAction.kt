/*
 * Builds the callback run when a live download task is removed. It drops the row whose liveId
 * equals the task tag and then promotes the next queued task.
 */
package com.syritra.qukeduo.biz.personal.videodownload.downloading

import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.downloader.queue.TaskQueue
import com.syritra.qukeduo.downloader.entity.DownloadBean
import com.syritra.qukeduo.downloader.task2.DownloadTask
import org.jetbrains.anko.runOnUiThread

internal inline fun DownloadingPage.RemoveTaskAction(
        bean: DownloadBean,
        adapter: SuperAdapter<DownloadBean>,
        list: List<DownloadBean>,
        page: DownloadingPage,
        data: List<DownloadBean>
) = { task: DownloadTask ->
    val index = adapter.data.indexOfFirst { it.liveId == task.tag }
    if (index >= 0) {
        // Removal runs on the UI thread so that the adapter list and notifyItemRemoved stay in
        // step. The activity finishes once no rows remain. promoteNext runs even when no row
        // matched.
        page.context?.runOnUiThread {
            adapter.data.removeAt(index)
            adapter.notifyItemRemoved(index)
            // Close the page once the last item is gone
            if (adapter.data.isNullOrEmpty()) {
                (this as? BaseActivity)?.finish()
            }
        }
    }
    TaskQueue.promoteNext()
}
