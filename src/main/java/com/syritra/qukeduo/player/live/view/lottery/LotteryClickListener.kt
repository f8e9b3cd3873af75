/*
 * Wraps a lambda as a View.OnClickListener, passing the tapped view through unchanged.
 */
package com.syritra.qukeduo.player.live.view.lottery

import android.view.View

class LotteryClickListener(private val listener: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(view: View?) {
        listener.invoke(view)
    }
}
