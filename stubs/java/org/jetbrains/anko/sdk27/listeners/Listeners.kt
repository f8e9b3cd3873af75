// Stand-in for Anko (not served): listener helpers (the sdk27 flavour), each calling its lambda on
// the event. Written from this project's callers.
package org.jetbrains.anko.sdk27.listeners

import android.view.KeyEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.TextView

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener(l)

fun CompoundButton.onCheckedChange(l: (buttonView: CompoundButton?, isChecked: Boolean) -> Unit) =
    setOnCheckedChangeListener(l)

fun TextView.onEditorAction(l: (v: TextView?, actionId: Int, event: KeyEvent?) -> Boolean) =
    setOnEditorActionListener(l)

/** Sets a SeekBar listener whose callbacks are given inside [init]. */
fun SeekBar.onSeekBarChangeListener(init: __SeekBar_OnSeekBarChangeListener.() -> Unit) =
    setOnSeekBarChangeListener(__SeekBar_OnSeekBarChangeListener().apply(init))

class __SeekBar_OnSeekBarChangeListener : SeekBar.OnSeekBarChangeListener {
    private var startTrackingTouch: ((SeekBar?) -> Unit)? = null
    private var stopTrackingTouch: ((SeekBar?) -> Unit)? = null

    fun onStartTrackingTouch(listener: (SeekBar?) -> Unit) {
        startTrackingTouch = listener
    }

    fun onStopTrackingTouch(listener: (SeekBar?) -> Unit) {
        stopTrackingTouch = listener
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        startTrackingTouch?.invoke(seekBar)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        stopTrackingTouch?.invoke(seekBar)
    }
}
