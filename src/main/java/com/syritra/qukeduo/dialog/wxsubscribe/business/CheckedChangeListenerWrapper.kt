/*
 * Adapts a Kotlin lambda to RadioGroup.OnCheckedChangeListener, passing the group and the checked
 * id through unchanged on every change.
 */
package com.syritra.qukeduo.dialog.wxsubscribe.business

import android.widget.RadioGroup

class CheckedChangeListenerWrapper(
  private val block: (RadioGroup?, Int) -> Unit
) : RadioGroup.OnCheckedChangeListener {

  override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
    this.block(group, checkedId)
  }

}
