/*
 * Hosts the downloading list: start binds a presenter to the single fragment, attaches it and sets
 * the title bar texts, and a back key press first asks the fragment to sync progress sizes.
 */
package syritra.qukeduo.app.unit.videodownload.downloading

import android.view.KeyEvent
import syritra.qukeduo.app.base.BaseActivity
import app.kit.core.util.str

class DownloadingActivity : BaseActivity() {

    private val fragment = DownloadingFragment()

    private fun addFragment() {
        // Building the presenter is enough to bind it, because its init block calls setPresenter
        // on the fragment, so the instance is not kept here.
        DownloadingPresenter(fragment)
        addFragmentToActivity(fragment)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // down load progress sync when back key down
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            fragment.syncCurrentSize()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun start() {
        super.start()
        addFragment()

        titleBar.run {
            // downloading title
            setTitleText(str(2131689950))
            // "manager" button
            setRightBtnText(str(2131689940))
        }
    }
}
