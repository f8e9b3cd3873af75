// Stand-in for Anko (not served): listener helpers (the sdk25 flavour), each calling its lambda on
// the event. Written from this project's callers.
package org.jetbrains.anko.sdk25.listeners

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener(l)

/** Adds a TextWatcher whose callbacks are given inside [init]. */
fun TextView.textChangedListener(init: __TextWatcher.() -> Unit) =
    addTextChangedListener(__TextWatcher().apply(init))

class __TextWatcher : TextWatcher {
    private var textChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null

    fun onTextChanged(listener: (text: CharSequence?, start: Int, before: Int, count: Int) -> Unit) {
        textChanged = listener
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        textChanged?.invoke(s, start, before, count)
    }

    override fun afterTextChanged(s: Editable?) {}
}
