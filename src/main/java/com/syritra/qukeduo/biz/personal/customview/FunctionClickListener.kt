/*
 * Adapts a View-receiver lambda to View.OnClickListener, running it with the clicked view as
 * receiver.
 */
package com.syritra.qukeduo.biz.personal.customview

import android.view.View

typealias OnFunctionClickListener = View.() -> Unit

class FunctionClickListener(private val callback: OnFunctionClickListener) : View.OnClickListener {
    override fun onClick(v: View) {
        callback.invoke(v)
    }
}
