/*
 * Adapts a Kotlin function to CompoundButton.OnCheckedChangeListener, forwarding the button and
 * its new checked state to the handler unchanged.
 */
package com.syritra.qukeduo.biz.personal.videodownload.player.playback

import android.widget.CompoundButton

class FunctionCheckedListener(private val handler: (CompoundButton, Boolean) -> Unit) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) =
        handler(buttonView, isChecked)
}
