/*
 * Handles the delete-selected click on the downloading page. It collects the selected items from
 * the page adapter and toasts when none are picked; otherwise it shows the page's delete dialog
 * and deletes them on confirm.
 */
package com.syritra.qukeduo.biz.personal.videodownload.downloading

import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.downloader.entity.DownloadBean
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.biz.personal.R

class DeleteSelectedAction(
    private val list: List<DownloadBean>,
    private val page: DownloadingPage,
    private val data: List<DownloadBean>
) : () -> Unit {
    override fun invoke() {
        onDeleteSelectedClick()
    }

    private fun onDeleteSelectedClick() {
        val selectedData = page.adapter?.data?.filter { item ->
            item.isSelected
        }
        // A missing adapter gives null here, which is treated like an empty selection, so the
        // toast shows.
        if (selectedData?.isNotEmpty() != true) {
            page.context?.let { context ->
                context.toast(
                    page.str(R.string.syritra_qukeduo_toast_select_delete_video)
                )
            }
        } else {
            (page.context as? BaseActivity)?.let { context ->
                page.delDialog.apply {
                    // onConfirm is reassigned on every click, so confirming deletes the selection
                    // captured by the latest click.
                    onConfirm = {
                        page.deleteItems(selectedData, context)
                    }
                    // Showing needs the activity's supportFragmentManager, so a context that is
                    // not a BaseActivity skips the dialog entirely.
                    show(context.supportFragmentManager)
                }
            }
        }
    }
}
