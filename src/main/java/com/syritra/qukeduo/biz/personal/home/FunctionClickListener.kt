/*
 * Wraps a (View) -> Unit function as a View.OnClickListener, passing on every click.
 */
package com.syritra.qukeduo.biz.personal.home

import android.view.View

class FunctionClickListener(private val callback: (View) -> Unit) : View.OnClickListener {
    override fun onClick(p0: View) {
        callback.invoke(p0)
    }
}
