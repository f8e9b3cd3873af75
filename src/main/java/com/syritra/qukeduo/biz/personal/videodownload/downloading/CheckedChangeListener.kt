/*
 * Adapts a Kotlin lambda into a CompoundButton.OnCheckedChangeListener, passing each checked-state
 * change and its button straight to the lambda.
 */
package com.syritra.qukeduo.biz.personal.videodownload.downloading

import android.widget.CompoundButton

class CheckedChangeListener(private val callback: (compoundButton: CompoundButton, isChecked: Boolean) -> Unit) :
        CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        callback(compoundButton, isChecked)
    }
}
