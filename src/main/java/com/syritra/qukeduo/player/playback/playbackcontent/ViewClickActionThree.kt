package com.syritra.qukeduo.player.playback.playbackcontent

import android.view.View

/**
 * Wraps a lambda as a View.OnClickListener and calls it with the clicked view.
 */
class ViewClickActionThree(private val action:(View)-> Unit) : View.OnClickListener {
    override fun onClick(view: View) = action(view)
}
