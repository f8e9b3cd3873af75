/*
 * Adapts a lambda to CompoundButton.OnCheckedChangeListener, passing the button and its new
 * checked state through unchanged.
 */
package com.syritra.qukeduo.player.live.player

import android.widget.CompoundButton

class CheckedChangeListener(private val action: (CompoundButton?, Boolean) -> Unit) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        action.invoke(buttonView, isChecked)
    }
}
