/*
 * Shows a centered, dimmed dialog that hosts a QkdAttendGroupView. Callers set wxName, wxIcon and
 * subscribeVisible before the first show. onCreate copies these values into the view once and
 * wires the close and copy actions. show then sizes and places the window.
 */
package com.syritra.qukeduo.basebusiness.joinwxgroup

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup

class GroupQrDialog(private val activity: Activity) : Dialog(activity) {
    /**
     * Assigned only in onCreate, so reading it before the dialog is first shown throws.
     */
    lateinit var groupView: QkdAttendGroupView

    var wxName: String = ""

    var wxIcon: String = ""

    var subscribeVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        // Built on the owning Activity, not the dialog's themed context: its save click needs it.
        val view = QkdAttendGroupView(activity)
        groupView = view
        setContentView(view)
        view.onCloseClick = {
            dismiss()
        }

        // The copy uses the view's own wxName rather than this dialog's field, then closes the
        // dialog.
        view.onCopyWx = {
            WxGroupJoiner.copyWxNumber(view.context, view.wxName)
            dismiss()
        }
        view.wxName = wxName
        view.wxIcon = wxIcon
        view.subscribeVisible = subscribeVisible
        view.updateContent()
    }

    override fun show() {
        super.show()
        applyWindowLayout()
    }

    private fun applyWindowLayout() {
        window?.let {
            it.attributes = it.attributes.apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                dimAmount = 0.5F
                gravity = Gravity.CENTER
            }
            // Clearing the background drawable leaves only the view's own drawing visible inside
            // the wrap-content window.
            it.setBackgroundDrawable(null)
        }
    }
}
