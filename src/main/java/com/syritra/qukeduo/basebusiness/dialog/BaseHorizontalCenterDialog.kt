/*
 * Shows the dialog at wrap-content size, pinned to the top of the screen, over a transparent
 * window background. These window settings are applied in onResume before the base resume runs.
 */
package com.syritra.qukeduo.basebusiness.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import org.jetbrains.anko.wrapContent

open class BaseHorizontalCenterDialog :
  BaseDialogFragment() {

  private val tag = javaClass.simpleName

  override fun onResume() {
    val params = dialog?.window?.attributes
    params?.width = wrapContent
    params?.height = wrapContent
    dialog?.window?.attributes = params
    dialog?.window?.setGravity(Gravity.TOP)

    dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    super.onResume()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
