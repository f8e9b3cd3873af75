/*
 * Adapts a Kotlin lambda to CompoundButton.OnCheckedChangeListener, passing on each checked-state
 * change with its button and new state.
 */
package com.syritra.qukeduo.biz.personal.videodownload.completed

import android.widget.CompoundButton

class CheckedChangeListener(private val listener: (CompoundButton, Boolean) -> Unit) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        listener(button, isChecked)
    }

}
