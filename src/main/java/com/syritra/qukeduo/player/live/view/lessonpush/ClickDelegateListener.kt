/*
 * Adapts a lambda to View.OnClickListener, passing each clicked view to it.
 */
package com.syritra.qukeduo.player.live.view.lessonpush

import android.view.View

class ClickDelegateListener(private val action: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        action.invoke(v)
    }
}
