/*
 * Adapts a Kotlin lambda to CompoundButton.OnCheckedChangeListener, passing each checked-state
 * change straight through to it.
 */
package com.syritra.qukeduo.player.live.chat

import android.widget.CompoundButton

class CheckedChangeListener2(private val callback:(CompoundButton?, Boolean)-> Unit):CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        callback.invoke(buttonView,isChecked)
    }
}
