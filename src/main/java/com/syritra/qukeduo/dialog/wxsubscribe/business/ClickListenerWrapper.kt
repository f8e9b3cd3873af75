/*
 * Adapts a Kotlin lambda to View.OnClickListener and passes each clicked view through.
 */
package com.syritra.qukeduo.dialog.wxsubscribe.business

import android.view.View

class ClickListenerWrapper(
  private val block: (v: View) -> Unit
): View.OnClickListener {
  override fun onClick(v: View) {
    block(v)
  }
}
