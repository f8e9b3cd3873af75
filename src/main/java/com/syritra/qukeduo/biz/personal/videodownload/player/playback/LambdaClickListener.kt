/*
 * Lets a lambda serve as a View.OnClickListener, and each click invokes it with the clicked view.
 */
package com.syritra.qukeduo.biz.personal.videodownload.player.playback

import android.view.View

class LambdaClickListener(private val handler: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) = handler(v)
}
