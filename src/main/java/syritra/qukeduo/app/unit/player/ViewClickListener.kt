/*
 * Adapts a Kotlin lambda to View.OnClickListener, passing the clicked view through.
 */
package syritra.qukeduo.app.unit.player

import android.view.View

class ViewClickListener(private val function: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(p0: View?) {
        function.invoke(p0)
    }
}
