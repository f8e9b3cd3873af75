/*
 * Adapts SeekBar.OnSeekBarChangeListener to optional lambdas. The setter methods store one
 * callback per event, and each override forwards its arguments to the stored callback or does
 * nothing when none was set. Setting a callback again overwrites the previous one.
 */
package p.b.a.v.a

import android.widget.SeekBar

class b : SeekBar.OnSeekBarChangeListener {

    /**
     * Field names don't match setter names: c() fills a, a() fills b and b() fills c.
     */
    private var a: ((SeekBar?, Int, Boolean) -> Unit)? = null
    private var b: ((SeekBar?) -> Unit)? = null
    private var c: ((SeekBar?) -> Unit)? = null

    // Sets the callback for onProgressChanged
    fun c(listener: (SeekBar?, Int, Boolean) -> Unit) {
        a = listener
    }

    // Sets the callback for onStartTrackingTouch
    fun a(listener: (SeekBar?) -> Unit) {
        b = listener
    }

    // Sets the callback for onStopTrackingTouch
    fun b(listener: (SeekBar?) -> Unit) {
        c = listener
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        a?.invoke(seekBar, progress, fromUser)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        b?.invoke(seekBar)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        c?.invoke(seekBar)
    }

}
