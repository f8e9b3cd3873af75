/*
 * Each helper creates a listener, runs the caller's block on it and then attaches it; the SeekBar
 * helper replaces any earlier listener, while the TextView helper adds alongside existing
 * watchers.
 */
@file:JvmName("a_2")

package p.b.a.v.a

import android.widget.SeekBar
import android.widget.TextView

inline fun TextView.a(init: c.() -> Unit) {
    val listener = c()
    listener.init()
    this.addTextChangedListener(listener)
}

inline fun SeekBar.a(init: b.() -> Unit) {
    val listener = b()
    listener.init()
    this.setOnSeekBarChangeListener(listener)
}
