/*
 * Turns a Kotlin function into a View.OnClickListener that passes the clicked view straight
 * through.
 */
package com.syritra.qukeduo.biz.personal.videodownload.player.playback

import android.view.View

class FunctionClickListener(private val handler: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) = handler(v)
}
