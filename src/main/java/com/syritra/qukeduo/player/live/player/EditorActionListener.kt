/*
 * Adapts a lambda to TextView.OnEditorActionListener; the lambda's Boolean result tells TextView
 * whether the action was handled.
 */
package com.syritra.qukeduo.player.live.player

import android.view.KeyEvent
import android.widget.TextView

class EditorActionListener(private val action: (TextView?, Int, KeyEvent?) -> Boolean) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?) =
            action.invoke(v, actionId, event)
}
