package com.syritra.qukeduo.player.playback.playback

import android.view.View

/**
 * Adapts a Kotlin function to [View.OnClickListener].
 */
class OnClickFunctionListener(private val onClickAction: (View?) -> Unit) :
    View.OnClickListener {

    /**
     * The view is forwarded unchanged and may be null, so the action must allow for that.
     */
    override fun onClick(v: View?) {
        onClickAction(v)
    }

}
