/*
 * Hosts the completed-downloads screen. start builds the list fragment, gives it the Term passed
 * in the intent, creates its presenter and labels the title bar with a title and an edit button.
 */
package com.syritra.qukeduo.biz.personal.videodownload.completed

import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.downloader.entity.Term

class CompletedActivity : BaseActivity() {

    override fun start() {
        super.start()
        addCompletedFragment()
        titleBar.apply {
            titleText = str(R.string.syritra_qukeduo_video_download_manager_text_download_completed)
            rightBtnText = str(R.string.syritra_qukeduo_video_download_button_edit)
        }
    }

    private fun addCompletedFragment() {
        // If the extra is missing or is not a Term, term stays null and the fragment requests no
        // videos.
        CompletedFragment().also { fragment ->
            fragment.term = (intent.getSerializableExtra("key_completed_video_term") as? Term)
            // The activity keeps no reference to the presenter; the fragment is passed in as its
            // view.
            CompletedPresenter(fragment)
            addFragmentToActivity(fragment)
        }
    }
}
