/*
 * Adapts a lambda into a CompoundButton.OnCheckedChangeListener so checked-state changes reach the
 * lambda.
 */
package com.syritra.qukeduo.login.login

import android.widget.CompoundButton

/**
 * 将回调的 OnCheckedChangeListener 简化为 lambda
 */
class CheckedChangeInvoker(
    private val onCheckedAction: (v: CompoundButton?, isChecked: Boolean) -> Unit
) : CompoundButton.OnCheckedChangeListener {
    /**
     * Passes both arguments unchanged; v may be null.
     */
    override fun onCheckedChanged(v: CompoundButton?, isChecked: Boolean) {
        onCheckedAction.invoke(v, isChecked)
    }
}
