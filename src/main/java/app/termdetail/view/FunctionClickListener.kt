/*
 * Adapts a Kotlin lambda into a click listener, forwarding the clicked view, possibly null.
 */
package app.termdetail.view

import android.view.View

class FunctionClickListener(private val action: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(view: View?) {
        action(view)
    }

}
