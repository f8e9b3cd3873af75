/*
 * Adapts a Kotlin (View) -> Unit lambda to View.OnClickListener by forwarding each clicked view.
 */
package com.syritra.qukeduo.player.playback.lessoninfo

import android.view.View

class FunctionClickListener(private val listener: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) = listener(v)
}
