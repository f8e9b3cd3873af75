/*
 * Adapts a Kotlin lambda to CompoundButton.OnCheckedChangeListener and passes each checked-state
 * change straight to handler.
 */
package com.syritra.qukeduo.player.live.chat

import android.widget.CompoundButton

class CheckedChangeListener(private val handler : (buttonView: CompoundButton?, isChecked: Boolean) -> Unit) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        handler(buttonView, isChecked)
    }

}
