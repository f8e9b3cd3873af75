/*
 * Adapts a lambda to TextView.OnEditorActionListener. The Boolean that handler returns tells the
 * TextView whether the editor action was consumed.
 */
package com.syritra.qukeduo.player.live.chat

import android.view.KeyEvent
import android.widget.TextView

class EditorActionListener(private val handler : (v: TextView?, actionId: Int, event: KeyEvent?) -> Boolean) : TextView.OnEditorActionListener{

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return handler(v, actionId, event)
    }

}
