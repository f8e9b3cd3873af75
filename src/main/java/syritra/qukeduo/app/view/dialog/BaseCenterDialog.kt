/*
 * Base for centered dialogs: it sizes the window to wrap its content and adds show and dismiss
 * helpers built on the shared shown flag.
 */
package syritra.qukeduo.app.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import androidx.fragment.app.FragmentManager
import org.jetbrains.anko.wrapContent

/**
 * @desc 居中弹出框基类
 */
open class BaseCenterDialog : BaseDialogFragment() {

    /**
     * The simple class name, the same tag that showDialog uses.
     */
    private val tag = javaClass.simpleName

    fun showIfNotShown(manager: FragmentManager?) {
        if (manager == null) return
        if (!shown) {
            shown = true
            show(manager, tag)
        }
    }

    /**
     * Dismisses without checking shown and allows state loss; any error is only printed.
     */
    fun hideLoading() {
        try {
            dismissAllowingStateLoss()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        val params = dialog?.window?.attributes
        params?.width = wrapContent
        params?.height = wrapContent
        dialog?.window?.attributes = params
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        super.onResume()
    }
}
