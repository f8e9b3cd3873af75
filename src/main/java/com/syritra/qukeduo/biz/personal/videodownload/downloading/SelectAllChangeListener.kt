/*
 * Applies a boolean to every item in the adapter: true pauses them all through the page, and false
 * schedules them all.
 */
package com.syritra.qukeduo.biz.personal.videodownload.downloading

import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.downloader.entity.DownloadBean

class SelectAllChangeListener(
    private val adapter: SuperAdapter<DownloadBean>,
    private val list: List<DownloadBean>,
    private val page: DownloadingPage,
    private val data: List<DownloadBean>
) : (Boolean) -> Unit {
    override fun invoke(isSelected: Boolean) {
        onSelectAllChanged(isSelected)
    }

    private fun onSelectAllChanged(isSelected: Boolean) {
        if (isSelected) {
            // Acts on the adapter's current data at call time, not on the lists given to the
            // constructor.
            page.pauseItems(adapter.data)
        } else {
            page.scheduleItems(adapter.data)
        }
    }
}
