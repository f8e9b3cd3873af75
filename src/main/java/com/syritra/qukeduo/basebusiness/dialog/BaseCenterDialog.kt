/*
 * Shows the dialog centred on screen at wrap-content size over a transparent window background.
 * show skips a null manager, and skips any repeat call while isShowing is set; hideLoading
 * dismisses without throwing.
 */
package com.syritra.qukeduo.basebusiness.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import androidx.fragment.app.FragmentManager
import org.jetbrains.anko.wrapContent

open class BaseCenterDialog :
  BaseDialogFragment() {

  private val TAG = javaClass.simpleName

  override fun onResume() {
    val params = dialog?.window?.attributes
    params?.width = wrapContent
    params?.height = wrapContent

    dialog?.window?.setAttributes(params)
    dialog?.window?.setGravity(Gravity.CENTER)
    dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    super.onResume()
  }

  fun show(manager: FragmentManager?) {
    if (manager == null) return
    if (!isShowing) {
      this.isShowing = true
      this.show(manager, TAG)
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  fun hideLoading() {
    try {
      // Dismissing with state loss allowed still works after the host has saved its state, and any
      // throwable is printed and dropped.
      dismissAllowingStateLoss()
    } catch (e: Throwable) {
      e.printStackTrace()
    }
  }
}
