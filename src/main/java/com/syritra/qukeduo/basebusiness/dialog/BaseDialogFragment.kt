/*
 * Builds its dialog content in code: a subclass passes a builder to generateView, and onCreateView
 * runs it inside a root FrameLayout. Once the view exists, start and then initListeners are
 * called. The isShowing flag stops showDialog and showDialogAllowingStateLoss from adding the
 * fragment twice. dismiss, hideDialog and onDismiss clear the flag, and onDismiss then runs the
 * onDismiss callback.
 */
package com.syritra.qukeduo.basebusiness.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import org.jetbrains.anko.UI
import org.jetbrains.anko.frameLayout

open class BaseDialogFragment : DialogFragment() {

  var isShowing = false
  var onDismiss: () -> Unit = {}

  init {
    setStyle(STYLE_NO_TITLE, 0)
  }

  /**
   * Must be set through generateView before the view is created, or reading this lateinit in
   * onCreateView throws.
   */
  private lateinit var viewGenerator: ViewManager.() -> Unit

  fun generateView(generator: ViewManager.() -> Unit) {
    viewGenerator = generator
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {

    return requireActivity().UI {
      frameLayout {
        contentDescription = "RootLayout"
        viewGenerator()
      }
    }.view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    dialog?.setCanceledOnTouchOutside(true)
    start()
    initListeners()
  }

  fun showDialog(manager: FragmentManager?) {
    if (manager == null) return
    if (!isShowing) {
      this.isShowing = true
      this.show(manager, this::class.java.simpleName)
    }
  }

  fun showDialogAllowingStateLoss(manager: FragmentManager?) {
    if (manager == null) return
    if (!isShowing) {
      this.isShowing = true
      val ft: FragmentTransaction? = manager?.beginTransaction()
      ft?.add(this, this.javaClass.simpleName)
      ft?.commitAllowingStateLoss()
    }
  }

  override fun dismiss() {
    super.dismiss()
    this.isShowing = false
  }

  fun hideDialog() {
    if (this.isShowing) {
      this.isShowing = false
      dismiss()
    }
  }

  /**
   * This runs when the dialog is dismissed in any way, including a touch outside, so the flag
   * resets even when hideDialog was never called.
   */
  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    this.isShowing = false
    onDismiss.invoke()
  }

  protected open fun start() {}

  protected open fun initListeners() {}

  fun setCanceledOnTouchOutside(canceled: Boolean) {
    dialog?.setCanceledOnTouchOutside(canceled)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
