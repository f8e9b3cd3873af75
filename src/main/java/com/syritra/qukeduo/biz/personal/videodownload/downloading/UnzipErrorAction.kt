/*
 * Builds the unzip failure callback for live downloads. It marks the row matched by liveId as
 * ZipError and refreshes the pause state whether or not a row matched.
 */
package com.syritra.qukeduo.biz.personal.videodownload.downloading

import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.downloader.entity.DownloadBean
import com.syritra.qukeduo.downloader.entity.DownloadStatus
import com.syritra.qukeduo.downloader.task2.DownloadTask
import org.jetbrains.anko.runOnUiThread

internal inline fun DownloadingPage.UnzipErrorAction(
        bean: DownloadBean,
        adapter: SuperAdapter<DownloadBean>,
        list: List<DownloadBean>,
        page: DownloadingPage,
        data: List<DownloadBean>
) = { task: DownloadTask, msg: String ->
    val index = adapter.data.indexOfFirst { it.liveId == task.tag }
    if (index >= 0) {
        // The model changes at once. Only a laid-out row view is updated, on the UI thread,
        // because its holder is null otherwise.
        adapter.data[index].status = DownloadStatus.ZipError.status
        page.context?.runOnUiThread {
            val holder = page.rvDownloadingVideoList.findViewHolderForLayoutPosition(index)
            val itemView = holder?.itemView
            (itemView as? DownloadingVideoItem)?.videoStatus = DownloadStatus.ZipError.status
        }
    }
    page.updatePauseState()
}
