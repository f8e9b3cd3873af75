/*
 * Lets a lambda serve as a View click listener and receive the clicked view.
 */
package com.syritra.qukeduo.basebusiness.joinwxgroup

import android.view.View

class FuncClickListenerC(private val callback: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        callback.invoke(v)
    }
}
