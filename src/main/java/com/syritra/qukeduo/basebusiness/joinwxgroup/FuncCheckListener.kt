/*
 * Adapts a Kotlin lambda into a CompoundButton check-change listener, forwarding the button and
 * new checked state unchanged.
 */
package com.syritra.qukeduo.basebusiness.joinwxgroup

import android.widget.CompoundButton

class FuncCheckListener(private val callback: (buttonView: CompoundButton, isChecked: Boolean) -> Unit) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        callback.invoke(buttonView, isChecked)
    }
}
