/*
 * Hosts EditInfoFragment, connects it to a presenter that uploads files through a FileUploader,
 * and passes activity results on to the fragment. Leaving the screen is guarded. If the fragment
 * reports unsaved changes, pressing back or tapping the title bar's left button shows a confirm
 * dialog, and confirming finishes the activity. Without changes, both simply leave.
 */
package syritra.qukeduo.app.unit.editinfo

import android.content.Intent
import android.view.KeyEvent

import app.ui.util.getAppString

import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseActivity
import syritra.qukeduo.app.view.dialog.CenterCommonDialog

import app.logging.FileUploader

class EditInfoActivity : BaseActivity() {

    private val fragment: EditInfoFragment by lazy { EditInfoFragment() }

    private fun addFragment() {
        // The presenter is not stored here; its init hands it to the fragment through
        // setPresenter.
        EditInfoPresenter(fragment, FileUploader())
        addFragmentToActivity(fragment)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to the fragment, whatever its request code.
        fragment.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Lazy and kept in one field, so showIfNotShown always sees the same dialog and repeated
     * presses do not stack copies.
     */
    private val confirmSaveDialog: CenterCommonDialog by lazy {
        val dialog = CenterCommonDialog()
        val content = getAppString(dialog, R.string.need_save_tips)
        dialog.contentText = content
        dialog.confirmAction = { finish() }
        dialog
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-down of back is caught, and only with unsaved changes; returning true stops
        // the default back handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN && fragment.isChanged()) {
            confirmSaveDialog.showIfNotShown(supportFragmentManager)
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun start() {
        super.start()
        addFragment()
        // Runs after addFragment, so the fragment and its presenter exist before the title bar's
        // click can call isChanged.
        titleBar.titleText = getAppString(this, R.string.edit_info_page_title)
        titleBar.onLeftClick = {
            if (fragment.isChanged()) {
                confirmSaveDialog.showIfNotShown(supportFragmentManager)
            } else {
                finish()
            }
        }
    }
}
