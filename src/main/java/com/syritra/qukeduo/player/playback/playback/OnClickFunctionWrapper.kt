package com.syritra.qukeduo.player.playback.playback

import android.view.View

/**
 * Adapts a Kotlin function to [View.OnClickListener].
 */
class OnClickFunctionWrapper(private val onClickAction: (View?) -> Unit) :
    View.OnClickListener {

    /**
     * Forwards exactly like OnClickFunctionListener, passing the possibly null view straight to
     * the action.
     */
    override fun onClick(v: View?) {
        onClickAction(v)
    }

}
