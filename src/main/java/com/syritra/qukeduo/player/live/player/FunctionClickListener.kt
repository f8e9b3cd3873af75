/*
 * Turns a lambda into a View.OnClickListener that passes along the clicked view.
 */
package com.syritra.qukeduo.player.live.player

import android.view.View

class FunctionClickListener(private val action: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        action.invoke(v)
    }
}
