package com.syritra.qukeduo.biz.personal.videodownload.downloading

import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.adapter.SuperViewHolder
import com.syritra.qukeduo.downloader.entity.DownloadBean

object DownloadItemBinder : SuperAdapter.ItemBinder<DownloadBean> {
    override fun onItemBindData(holder: SuperViewHolder, position: Int, viewType: Int, data: DownloadBean) {
        // A null or non-DownloadBean item throws, as does an itemView that is not
        // a DownloadingVideoItem.
        bindDownloadItem(holder, position, viewType, data)
    }

    private fun bindDownloadItem(holder: SuperViewHolder, position: Int, viewType: Int, data: DownloadBean) {
        (holder.itemView as DownloadingVideoItem).run {
            bindData(data)
        }
    }
}
