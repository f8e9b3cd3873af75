/*
 * Runs the video download manager screen. On start it creates the fragment lazily, builds a
 * ManagerPresenter for it, adds it to the activity and sets the title. An UpdateEvent later
 * restarts the fragment.
 */
package com.syritra.qukeduo.biz.personal.videodownload.manager

import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.network.base.UpdateEvent

class ManagerActivity : BaseActivity() {

    init {
        // Reading the lazy fragment here creates it if start() has not run yet; with no presenter
        // set, its start() then does nothing.
        eventHandler {
            if (it is UpdateEvent) {
                fragment.start()
            }
        }
    }

    private val fragment by lazy {
        ManagerFragment()
    }

    override fun start() {
        super.start()
        setupFragment()
        titleBar.titleText =
            str(R.string.syritra_qukeduo_video_download_manager_title_title)
        
    }

    private fun setupFragment() {
        fragment.run {
            ManagerPresenter(this)
            addFragmentToActivity(this)
        }
    }
}
