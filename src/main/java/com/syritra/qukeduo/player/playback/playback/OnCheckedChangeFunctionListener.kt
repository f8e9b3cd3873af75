/*
 * Wraps a function so it can be registered as a compound button's checked-change listener, passing
 * each callback's button and state unchanged.
 */
package com.syritra.qukeduo.player.playback.playback

import android.widget.CompoundButton

/**
 * Adapts a Kotlin function to [CompoundButton.OnCheckedChangeListener].
 */
class OnCheckedChangeFunctionListener(private val onCheckedChangeAction: (CompoundButton?, Boolean) -> Unit) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        onCheckedChangeAction(buttonView, isChecked)
    }

}
