/*
 * Adapts a one-argument lambda to View.OnClickListener and passes the clicked view through.
 */
package com.syritra.qukeduo.player.playback.playbackcontent

import android.view.View

/**
 * 把回调函数包装成 View.OnClickListener
 */
class ViewClickActionOne(private val action:(View)-> Unit) : View.OnClickListener {
    override fun onClick(view: View) = action(view)
}
