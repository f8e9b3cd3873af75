/*
 * Hosts the in-progress downloads screen in a DownloadingFragment. Pressing back saves download
 * progress, and leaving the screen resets the callbacks of every active queued task.
 */
package com.syritra.qukeduo.biz.personal.videodownload.downloading

import android.view.KeyEvent
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.downloader.queue.TaskQueue

class DownloadingActivity : BaseActivity() {
    private val view = DownloadingFragment()
    override fun start() {
        super.start()
        initView()
        titleBar.titleText = titleBar.str(R.string.syritra_qukeduo_video_download_downloading_title_title)
        titleBar.rightBtnText = titleBar.str(R.string.syritra_qukeduo_video_download_button_edit)
    }

    private fun initView() {
        // The presenter is created only for its constructor's effect on the fragment, and the
        // instance is not kept.
        DownloadingPresenter(view)
        addFragmentToActivity(view)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            when {
                // Progress is saved only on the key-down event, before the normal back handling
                // runs.
                event.action == KeyEvent.ACTION_DOWN -> view.refreshList()
            }
            super.onKeyDown(keyCode, event)
        } else super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the callbacks of every task in TaskQueue.activeTask once this screen is gone.
        TaskQueue.activeTask.forEach {
            it.resetCallbacks()
        }
    }
}
