/*
 * Implements TextWatcher by forwarding each event to an optional lambda field and ignoring events
 * whose field is null; the setter a() stores the onTextChanged callback.
 */
package p.b.a.v.a

import android.text.Editable
import android.text.TextWatcher

class c : TextWatcher {

    /**
     * Holds the onTextChanged callback, which the setter a() assigns, despite the field named a
     * sitting beside it.
     */
    private var b: ((CharSequence?, Int, Int, Int) -> Unit)? = null
    private var a: ((CharSequence?, Int, Int, Int) -> Unit)? = null
    private var c: ((Editable?) -> Unit)? = null

    // Sets the callback for onTextChanged
    fun a(listener: (CharSequence?, Int, Int, Int) -> Unit) {
        b = listener
    }

    override fun afterTextChanged(s: Editable?) {
        c?.invoke(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        a?.invoke(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        b?.invoke(s, start, before, count)
    }
}
