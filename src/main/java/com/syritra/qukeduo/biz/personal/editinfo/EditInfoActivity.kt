/*
 * Hosts the profile edit fragment and stops unsaved edits from being dropped without warning. On
 * start it builds the presenter around the fragment, adds the fragment and sets up the title bar.
 * Both the title bar's left button and the hardware back key ask the fragment whether anything
 * changed and, if so, show a confirmation dialog instead of closing. Activity results are passed
 * on to the fragment.
 */
package com.syritra.qukeduo.biz.personal.editinfo

import android.content.Intent
import android.view.KeyEvent
import com.syritra.qukeduo.basebusiness.dialog.CenterCommonDialog
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.basebusiness.g.HeadImageUploader
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.core.viewext.str

class EditInfoActivity : BaseActivity() {

    /**
     * Lazy, so the presenter, both back checks and result forwarding all share this one instance.
     */
    private val fragment by lazy { EditInfoFragment() }

    /**
     * 创建取消保存信息确认对话框
     */
    private val confirmSaveDialog by lazy {
        CenterCommonDialog().apply {
            setContent(str(R.string.syritra_qukeduo_personal_edit_info_dialog_content))
            // Confirming finishes the activity and leaves the edits unsaved.
            onConfirm = {
                this@EditInfoActivity.finish()
            }
        }
    }

    override fun start() {
        super.start()
        bindPresenter()
        titleBar.titleText = str(R.string.syritra_qukeduo_personal_edit_info_title_title)
        titleBar.onLeftClick = {
            if (fragment.isInfoChanged()) {
                confirmSaveDialog.show(supportFragmentManager)
            } else {
                finish()
            }
        }
    }

    private fun bindPresenter() {
        EditInfoPresenterImpl(fragment, HeadImageUploader())
        addFragmentToActivity(fragment)
    }

    /**
     * 接收回调, 直接转发给[EditInfoFragment]
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        fragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN && fragment.isInfoChanged()) {
            // Returning true consumes the key, so the default back handling does not close the
            // screen while the dialog is up.
            confirmSaveDialog.show(supportFragmentManager)
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
}
