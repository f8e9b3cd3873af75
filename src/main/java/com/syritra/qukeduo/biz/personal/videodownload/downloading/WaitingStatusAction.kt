/*
 * Makes a Context callback that shows an item view as Waiting and ends in Unit, so its type is
 * (Context) -> Unit.
 */
package com.syritra.qukeduo.biz.personal.videodownload.downloading

import android.content.Context
import android.view.View
import com.syritra.qukeduo.downloader.entity.DownloadStatus

internal inline fun DownloadingPage.WaitingStatusAction(itemView: View) = { it: Context ->
    (itemView as? DownloadingVideoItem)?.videoStatus = DownloadStatus.Waiting.status
    Unit
}
