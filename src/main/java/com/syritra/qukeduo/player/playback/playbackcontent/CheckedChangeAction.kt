/*
 * Adapts a Kotlin lambda to CompoundButton.OnCheckedChangeListener, passing on the button and its
 * new checked state unchanged.
 */
package com.syritra.qukeduo.player.playback.playbackcontent

import android.widget.CompoundButton

class CheckedChangeAction(private val action:(CompoundButton,Boolean)-> Unit) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, boolean: Boolean) = action(button,boolean)
}
