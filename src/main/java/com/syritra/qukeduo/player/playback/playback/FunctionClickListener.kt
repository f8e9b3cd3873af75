/*
 * Adapts a Kotlin lambda to View.OnClickListener, forwarding the clicked view.
 */
package com.syritra.qukeduo.player.playback.playback

import android.view.View

internal class FunctionClickListener(private val action: (View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        action(view)
    }
}
