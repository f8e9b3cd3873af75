/*
 * Opens the completed-downloads screen: it builds the fragment, hands it the term from the intent,
 * links a presenter to it, attaches it and then sets the title bar texts.
 */
package syritra.qukeduo.app.unit.videodownload.completed

import syritra.qukeduo.app.base.BaseActivity
import syritra.qukeduo.app.download.video.entity.Term
import app.shared.core.util.getAppString

class CompletedActivity : BaseActivity() {
    override fun start() {
        super.start()
        addFragment()
        titleBar.apply {
            // "download completed" title and "manage" button text
            titleText = getAppString(2131689953)
            rightBtnText = getAppString(2131689940)
        }
    }

    private fun addFragment() {
        val completedFragment = CompletedFragment().also {
            // The safe cast leaves the term null when the extra is missing or of another type, and
            // the fragment then loads nothing.
            it.term = intent.getSerializableExtra("key_completed_video_term") as? Term
        }
        // The constructor registers itself through setPresenter, so the instance need not be kept.
        CompletedPresenter(completedFragment)
        addFragmentToActivity(completedFragment)
    }
}
