/*
 * Builds the unzip start callback for live downloads. It logs the start and marks the row matched
 * by liveId as ZipStart, leaving the pause state untouched.
 */
package com.syritra.qukeduo.biz.personal.videodownload.downloading

import android.util.Log
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.downloader.entity.DownloadBean
import com.syritra.qukeduo.downloader.entity.DownloadStatus
import com.syritra.qukeduo.downloader.task2.DownloadTask
import org.jetbrains.anko.runOnUiThread

internal inline fun DownloadingPage.UnzipStartAction(
        bean: DownloadBean,
        adapter: SuperAdapter<DownloadBean>,
        list: List<DownloadBean>,
        page: DownloadingPage,
        data: List<DownloadBean>
) = { task: DownloadTask ->
    Log.i("回放下载解压","解压开始")
    val index = adapter.data.indexOfFirst { it.liveId == task.tag }
    if (index >= 0) {
        // The model changes first, then the visible row on the UI thread. A row that is not laid
        // out has no holder, so only its model changes.
        adapter.data[index].status = DownloadStatus.ZipStart.status
        page.context?.runOnUiThread {
            val holder = page.rvDownloadingVideoList.findViewHolderForLayoutPosition(index)
            val itemView = holder?.itemView
            (itemView as? DownloadingVideoItem)?.videoStatus = DownloadStatus.ZipStart.status
        }
    }
}
